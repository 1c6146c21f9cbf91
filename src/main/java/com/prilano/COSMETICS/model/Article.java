/*
 * Describes one article of a folio and carries its tiles once a parse sets them using the
 * article's modification key. Setting tiles dispatches a signal. The tiles, anchor and signal are
 * transient, so a deserialized article has none of them until they are set again, while the id,
 * title, folder and trusted flag are serialized.
 */
package com.prilano.COSMETICS.model;

import com.prilano.COSMETICS.foliomodel.Tile;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.util.List;

/**
 * An article of a folio: its title, its folder, and its tiles once parsed.
 */
public class Article extends ContentImpl
{
    private final String _id;
    private final String _title;
    private final String _folder;
    private boolean _trusted;
    private transient List<Tile> _tiles;
    private transient String _namedAnchor;
    private transient Signal<Article> _tilesChangedSignal;

    public Article(ModificationKey key, String id, String title, String folder)
    {
        super(key);
        _id = id;
        _title = title;
        _folder = folder;
    }

    public String getId()
    {
        return _id;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getLocalStorageId()
    {
        return _folder;
    }

    public boolean isTrustedContent()
    {
        return _trusted;
    }

    public List<Tile> getTiles()
    {
        return _tiles;
    }

    /**
     * Sets the parsed tiles and dispatches the tiles-changed signal.
     */
    public void setTiles(ModificationKey key, List<Tile> tiles, boolean trusted)
    {
        checkKey(key);
        _tiles = tiles;
        _trusted = trusted;
        // The signal fires even when the same list is set again.
        getTilesChangedSignal().dispatch(this);
    }

    public synchronized Signal<Article> getTilesChangedSignal()
    {
        // Created lazily because a transient field is null after deserialization. Synchronized so
        // that two threads cannot create two signals with separate listeners.
        if (_tilesChangedSignal == null)
        {
            _tilesChangedSignal = new Signal<Article>();
        }
        return _tilesChangedSignal;
    }

    public void setNamedAnchor(ModificationKey key, String namedAnchor)
    {
        // As with setTiles, any key other than the article's own throws IllegalArgumentException.
        checkKey(key);
        _namedAnchor = namedAnchor;
    }

    /**
     * Returns the anchor to show, once: the next call returns null.
     */
    public String getAndResetNamedAnchor()
    {
        String anchor = _namedAnchor;
        _namedAnchor = null;
        return anchor;
    }
}
