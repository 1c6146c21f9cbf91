/*
 * Library service on the JS bridge, published as libraryService. The first activation creates
 * folio add and remove handlers and subscribes them to the library model's folio map. It also
 * attaches per-folio signals to folios already present, then returns every folio as the init JSON.
 * Later add and remove signals become folioMap updates carrying add or remove arrays. The
 * sendFolioUpdate override sends one folio's changes under a folioMap['id'] path.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS API service that exposes the library's folios to the bridge.
 */
@Singleton
public class LibraryApi extends FolioApiService
{
    /**
     * Both handlers stay null until init runs from onActivate.
     */
    private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
    private Signal.Handler<List<Folio>> _folioAddedHandler = null;
    private LibraryModel _libraryModel = null;

    @Inject
    LibraryApi(LibraryModel libraryModel)
    {
        super();
        _libraryModel = libraryModel;
    }

    @Override
    public String getName()
    {
        return "libraryService";
    }

    @Override
    public JSONObject onActivate()
    {
        // init must run first; otherwise the null handler fields would be added to the signals
        // below.
        this.init();

        SignalingMap<String, Folio> folios = _libraryModel.getFolios();
        // If the model has no folio map yet, nothing is subscribed, and the init JSON carries an
        // empty folioMap array.
        if (folios != null)
        {
            folios.getAddSignal().add(_folioAddedHandler);
            folios.getRemoveSignal().add(_folioRemovedHandler);

            for (Folio folio : folios.values())
            {
                this.addFolioSignals(folio);
            }
        }

        // The base onActivate returns getInitJson, so the first mediator gets the same snapshot
        // later mediators get.
        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json;

        try
        {
            json = new JSONObject();
            // Result shape is {"path":"libraryService","update":{"folioMap":[...]}}. Any
            // JSONException returns null, and initializeServices then leaves this service out of
            // the _initialize array.
            json.put("path", this.getName());

            JSONObject update = new JSONObject();

            JSONArray folios = new JSONArray();
            SignalingMap<String, Folio> libraryFolios = _libraryModel.getFolios();
            Map<String, Folio> folioMap = libraryFolios != null ? libraryFolios.clone() : null;
            if (folioMap != null)
            {
                for (Folio folio : folioMap.values())
                {
                    folios.put(this.getFolioJson(folio));
                }
            }

            // Despite its name, folioMap is sent as an array of folio JSON.
            update.put("folioMap", folios);
            json.put("update", update);
        }
        catch (JSONException except)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, except);
            json = null;
        }

        return json;
    }

    @Override
    protected void init()
    {
        super.init();
        _folioAddedHandler = new Signal.Handler<List<Folio>>()
        {
            @Override
            public void onDispatch(List<Folio> collection)
            {
                LibraryApi.this.onFolioAdded(collection);
            }
        };

        _folioRemovedHandler = new Signal.Handler<List<Folio>>()
        {
            @Override
            public void onDispatch(List<Folio> collection)
            {
                LibraryApi.this.onFolioRemoved(collection);
            }
        };
    }

    @Override
    protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException
    {
        JSONObject rootUpdate = new JSONObject();
        rootUpdate.put("update", update);

        // For folio id "abc" the path becomes "libraryService.folioMap['abc']" and the body is
        // {"update": update}.
        this.sendUpdate(rootUpdate, "folioMap['" + folio.getId() + "']");
    }

    private void sendFolioMapUpdate(JSONObject update) throws JSONException
    {
        this.sendUpdate(update, "folioMap");
    }

    /**
     * Signals are attached as each folio is read, so a JSONException partway aborts the send, but
     * folios handled before it keep their signals.
     */
    private void onFolioAdded(List<Folio> folios)
    {
        try
        {
            JSONObject update = new JSONObject();
            JSONArray addArray = new JSONArray();

            for (Folio folio : folios)
            {
                addFolioSignals(folio);
                addArray.put(this.getFolioJson(folio));
            }

            update.put("add", addArray);
            this.sendFolioMapUpdate(update);
        }
        catch (JSONException ex)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, ex);
        }
    }

    private void onFolioRemoved(List<Folio> folios)
    {
        try
        {
            JSONObject update = new JSONObject();
            JSONArray removeArray = new JSONArray();

            for (Folio folio : folios)
            {
                removeFolioSignals(folio);
                // Removals send only folio ids, not full folio JSON.
                removeArray.put(folio.getId());
            }

            update.put("remove", removeArray);
            this.sendFolioMapUpdate(update);
        }
        catch (JSONException ex)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, ex);
        }
    }
}
