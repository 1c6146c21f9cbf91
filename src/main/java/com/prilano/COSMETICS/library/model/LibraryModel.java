/*
 * Holds every folio in a signaling map keyed by id, loaded from the database when the singleton is
 * built. The model's modification key is given to each loaded folio, so only code holding that key
 * can change folios or remove them. persist writes every folio back.
 */
package com.prilano.COSMETICS.library.model;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.signal.collection.SignalingMap;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library: every folio by id. Its key owns the folios.
 */
@Singleton
public class LibraryModel
{
    private final ModificationKey _key = new ModificationKey();
    private final SignalingMap<String, Folio> _folios = new SignalingMap<String, Folio>();

    /**
     * Loads the stored folios.
     */
    @Inject
    public LibraryModel(PersistenceManager persistenceManager)
    {
        try
        {
            // A database error is logged, and the library keeps whatever folios were loaded before
            // it, possibly none.
            for (Folio folio : persistenceManager.getFolioDao().queryForAll())
            {
                // Until the key is restored, the loaded folio has no key, and every keyed call on
                // it throws.
                folio.restoreOwner(_key);
                _folios.put(folio.getId(), folio);
            }
        }
        catch (SQLException e)
        {
            DpsLog.e(DpsLogCategory.DATABASE, e);
        }
    }

    public ModificationKey getModificationKey()
    {
        return _key;
    }

    public SignalingMap<String, Folio> getFolios()
    {
        return _folios;
    }

    public void removeFolios(ModificationKey key, List<Folio> folios)
    {
        // Compared by identity: only this model's own key object passes.
        if (key != _key)
        {
            throw new IllegalArgumentException("The modification key does not own this library");
        }
        for (Folio folio : folios)
        {
            // Only the map entry is removed. The folio's row stays in the database until
            // Folio.unpersist deletes it.
            _folios.remove(folio.getId());
        }
    }

    /**
     * Stores every folio.
     */
    public void persist() throws SQLException
    {
        // The first folio that fails throws out of the loop, so the folios after it are not
        // stored.
        for (Folio folio : _folios.values())
        {
            folio.persist();
        }
    }
}
