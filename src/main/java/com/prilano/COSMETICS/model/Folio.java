/*
 * Models a folio as an ORMLite row: scalar fields become columns, and the article list and the
 * part map are stored as serialized values. Key-checked setters change state and dispatch the
 * changed signal only when a value actually differs, except setCurrentStateChangingOperation,
 * which dispatches on every call. A folio read from the database starts without a key and needs
 * restoreOwner before any keyed call.
 */
package com.prilano.COSMETICS.model;

import android.net.Uri;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.foliomodel.SupportedOrientations;
import com.prilano.COSMETICS.library.operation.BaseFolioDownload;
import com.prilano.COSMETICS.library.operation.Operation;
import com.prilano.COSMETICS.model.vo.FolioDescriptor;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A folio: its articles, its state in the library and its entitlement. Every change dispatches
 * the changed signal once.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl
{
    /**
     * The id is the primary key, so persist replaces the row that has the same id.
     */
    @DatabaseField(id = true) private String _id;
    /**
     * Kept as the URI's text; getRootUri parses it again on each call.
     */
    @DatabaseField private String _rootUri;
    @DatabaseField private SupportedOrientations _orientation = SupportedOrientations.NONE;
    @DatabaseField private boolean _rightBinding;
    @DatabaseField private String _productId;
    @DatabaseField private boolean _free;
    @DatabaseField private boolean _installed;
    @DatabaseField private boolean _viewable;
    @DatabaseField private String _volumeId;
    // -1 stands for ScrollPosition.BEGINNING
    @DatabaseField private int _scrollFocusIndex = -1;
    @DatabaseField private String _entitlementType;
    @DatabaseField private String _subscriberId;
    @DatabaseField private String _subscriberType;
    /**
     * Serialized whole into one column. Articles keep their id, title, folder and trusted flag,
     * but lose their transient key and tiles, so restoreOwner must give them a key again.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) private ArrayList<Article> _articles = new ArrayList<Article>();
    /**
     * Keyed by article id. LinkedHashMap keeps the parts in the order their articles were added.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) private LinkedHashMap<String, FolioPart> _parts = new LinkedHashMap<String, FolioPart>();

    /**
     * Not a column, so listeners do not survive a reload.
     */
    private final transient Signal<Folio> _changedSignal = new Signal<Folio>();
    /**
     * Not a column, so an operation in progress is not kept when the folio is reloaded.
     */
    private transient Operation<?> _currentStateChangingOperation;

    /**
     * Lets ORMLite build folios from rows. The null key means every keyed call throws until
     * restoreOwner sets one.
     */
    Folio()
    {
        super(null);
    }

    public Folio(ModificationKey key, String id, Uri root, SupportedOrientations orientation, boolean rightBinding, String productId, boolean free)
    {
        super(key);
        _id = id;
        _rootUri = root == null ? null : root.toString();
        _orientation = orientation;
        _rightBinding = rightBinding;
        _productId = productId;
        _free = free;
    }

    /**
     * Gives a folio loaded from the database its owner's key, once.
     */
    public void restoreOwner(ModificationKey key)
    {
        // A folio that already has a key may only be given that same key again; any other key
        // throws.
        if (hasModificationKey())
        {
            checkKey(key);
        }
        setModificationKey(key);
        for (Article article : _articles)
        {
            article.setModificationKey(key);
        }
        for (FolioPart part : _parts.values())
        {
            part.setFolio(this);
        }
    }

    /**
     * Adds an article and its part.
     */
    public void addArticle(ModificationKey key, Article article)
    {
        checkKey(key);
        // A repeated article id appends the article again but replaces its entry in the part map.
        _articles.add(article);
        _parts.put(article.getId(), new FolioPart(this));
    }

    public String getId()
    {
        return _id;
    }

    public Uri getRootUri()
    {
        return _rootUri == null ? null : Uri.parse(_rootUri);
    }

    /**
     * The name of the folio's root folder.
     */
    public String getLocalStorageId()
    {
        // Example: a root whose path ends in /folios/abc gives abc.
        return _rootUri == null ? null : getRootUri().getLastPathSegment();
    }

    public SupportedOrientations getOrientation()
    {
        return _orientation;
    }

    public boolean isRightBinding()
    {
        return _rightBinding;
    }

    public String getProductId()
    {
        return _productId;
    }

    public boolean isFree()
    {
        return _free;
    }

    public List<Article> getArticles()
    {
        return _articles;
    }

    public Map<String, FolioPart> getPartsMap()
    {
        return _parts;
    }

    public boolean isInstalled()
    {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed)
    {
        checkKey(key);
        // Setting the current value again is ignored, and no signal fires.
        if (_installed != installed)
        {
            _installed = installed;
            _changedSignal.dispatch(this);
        }
    }

    public boolean isViewable()
    {
        return _viewable;
    }

    public void setViewable(ModificationKey key, boolean viewable)
    {
        checkKey(key);
        if (_viewable != viewable)
        {
            _viewable = viewable;
            _changedSignal.dispatch(this);
        }
    }

    public String getVolumeId()
    {
        return _volumeId;
    }

    public void setVolumeId(ModificationKey key, String volumeId)
    {
        checkKey(key);
        // A null-safe comparison: a change from null or to null counts as a change.
        if (!Objects.equals(_volumeId, volumeId))
        {
            _volumeId = volumeId;
            _changedSignal.dispatch(this);
        }
    }

    public ScrollPosition getScrollPosition()
    {
        // Example: a stored -1 gives BEGINNING, and a stored 3 gives a new position with focus
        // index 3.
        return _scrollFocusIndex < 0 ? ScrollPosition.BEGINNING : new ScrollPosition(_scrollFocusIndex);
    }

    public void setScrollPosition(ModificationKey key, ScrollPosition position)
    {
        checkKey(key);
        // BEGINNING is matched by identity, so new ScrollPosition(0) stores 0 and dispatches even
        // when the folio was at BEGINNING. A null position throws NullPointerException.
        int index = position == ScrollPosition.BEGINNING ? -1 : position.getFocusIndex();
        if (_scrollFocusIndex != index)
        {
            _scrollFocusIndex = index;
            _changedSignal.dispatch(this);
        }
    }

    public String getEntitlementType()
    {
        return _entitlementType;
    }

    public String getSubscriberId()
    {
        return _subscriberId;
    }

    public String getSubscriberType()
    {
        return _subscriberType;
    }

    public Operation<?> getCurrentStateChangingOperation()
    {
        return _currentStateChangingOperation;
    }

    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation)
    {
        checkKey(key);
        // Dispatches on every call, even for the same operation, so listeners see isDownloading
        // change at the start and end of each download.
        _currentStateChangingOperation = operation;
        _changedSignal.dispatch(this);
    }

    public boolean isDownloading()
    {
        // True only while a download operation is set. Any other operation type counts as not
        // downloading.
        return _currentStateChangingOperation instanceof BaseFolioDownload;
    }

    public Signal<Folio> getChangedSignal()
    {
        return _changedSignal;
    }

    /**
     * Copies each field that the descriptor sets and that differs. Returns whether anything
     * changed; a change dispatches the changed signal once.
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor descriptor)
    {
        checkKey(key);
        boolean changed = false;
        // Example: a descriptor with a new entitlementType and both subscriber fields null changes
        // only the entitlement, returns true and dispatches once. A null field can never clear a
        // value.
        if (descriptor.entitlementType != null && !descriptor.entitlementType.equals(_entitlementType))
        {
            _entitlementType = descriptor.entitlementType;
            changed = true;
        }
        if (descriptor.subscriberId != null && !descriptor.subscriberId.equals(_subscriberId))
        {
            _subscriberId = descriptor.subscriberId;
            changed = true;
        }
        if (descriptor.subscriberType != null && !descriptor.subscriberType.equals(_subscriberType))
        {
            _subscriberType = descriptor.subscriberType;
            changed = true;
        }
        if (changed)
        {
            _changedSignal.dispatch(this);
        }
        return changed;
    }

    public void persist() throws SQLException
    {
        // createOrUpdate inserts a new row, or updates the row with this id.
        getPersistenceManager().getFolioDao().createOrUpdate(this);
    }

    public void unpersist() throws SQLException
    {
        // delete removes the row that matches this folio's id.
        getPersistenceManager().getFolioDao().delete(this);
    }

    private static PersistenceManager getPersistenceManager()
    {
        // Looked up from the application graph on each call, because folios have no injected
        // fields.
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class);
    }
}
