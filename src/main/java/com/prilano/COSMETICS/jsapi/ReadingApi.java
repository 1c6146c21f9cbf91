/*
 * Reading service on the JS bridge, published as readingService, that mirrors the folio currently
 * open in the folio view model. The first activation creates the change handler and attaches
 * per-folio signals to the current folio. It also subscribes to the model's current-folio signal.
 * The init JSON and later full updates share the form
 * {"path":"readingService","update":{"currentFolio":...}}. When the current folio changes, signals
 * move from the old folio to the new one and a full update is sent. Single-folio changes go out
 * under currentFolio.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.folioview.model.FolioViewModel;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.signal.ChangeSignalMessage;
import com.prilano.COSMETICS.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS API service that exposes the currently viewed folio to the bridge.
 */
@Singleton
public class ReadingApi extends FolioApiService
{
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;
    private FolioViewModel _folioViewModel;

    @Inject
    public ReadingApi(FolioViewModel folioViewModel)
    {
        super();

        _folioViewModel = folioViewModel;
    }

    @Override
    public String getName()
    {
        return "readingService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json = null;

        try
        {
            // A JSONException leaves json null, so initializeServices leaves this service out of
            // the _initialize array.
            json = this.getFolioUpdateJson(this.getCurrentFolio());
        }
        catch (JSONException except)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, except);
        }

        return json;
    }

    @Override
    public JSONObject onActivate()
    {
        // init must run first; otherwise a null handler would be added to the current-folio
        // signal.
        this.init();

        Folio currentFolio = this.getCurrentFolio();
        this.addFolioSignals(currentFolio);

        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException
    {
        JSONObject rootUpdate = new JSONObject();
        rootUpdate.put("update", update);

        // Produces the path "readingService.currentFolio" with body {"update": update}.
        this.sendUpdate(rootUpdate, "currentFolio");
    }

    @Override
    protected void init()
    {
        super.init();
        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
        {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message)
            {
                ReadingApi.this.onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio()
    {
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
    {
        // Signals are always detached from the old folio before any attach, so no folio keeps this
        // service's signals after it stops being current.
        this.removeFolioSignals(oldFolio);

        // A null new folio only detaches signals; no update is sent.
        if (newFolio != null)
        {
            this.addFolioSignals(newFolio);

            try
            {
                // No relative path is given, so the path is "readingService". sendJsonUpdate
                // writes that same value over the path already in the JSON.
                this.sendUpdate(this.getFolioUpdateJson(newFolio));
            }
            catch (JSONException ex)
            {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, ex);
            }
        }
    }

    private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("path", this.getName());

        JSONObject update = new JSONObject();
        update.put("currentFolio", this.getFolioJson(folio));
        json.put("update", update);

        return json;
    }
}
