/*
 * Lets a JS API service follow folios. addFolioSignals subscribes one handler per folio to its
 * changed signal, and each change turns the folio into JSON and passes it to the subclass's
 * sendFolioUpdate. removeFolioSignals detaches that same handler, so each add is undone by a
 * remove for the same folio.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.signal.Signal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS API service that sends folios: a watched folio's change sends its JSON.
 */
public abstract class FolioApiService extends JsApiService
{
    /**
     * Keeps each folio's handler so that a repeated add is ignored and remove can detach the exact
     * instance it subscribed.
     */
    private final Map<Folio, Signal.Handler<Folio>> _folioHandlers = new ConcurrentHashMap<Folio, Signal.Handler<Folio>>();

    protected void init()
    {
    }

    protected void addFolioSignals(Folio folio)
    {
        if (folio != null && !_folioHandlers.containsKey(folio))
        {
            Signal.Handler<Folio> handler = new Signal.Handler<Folio>()
            {
                @Override
                public void onDispatch(Folio changedFolio)
                {
                    try
                    {
                        sendFolioUpdate(getFolioJson(changedFolio), changedFolio);
                    }
                    catch (JSONException e)
                    {
                        // The handler cannot throw a checked exception, so a JSON failure is
                        // logged and that update is not sent.
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            _folioHandlers.put(folio, handler);
            folio.getChangedSignal().add(handler);
        }
    }

    protected void removeFolioSignals(Folio folio)
    {
        // A null folio, or one that was never added, yields no handler, and the call then does
        // nothing.
        Signal.Handler<Folio> handler = folio == null ? null : _folioHandlers.remove(folio);
        if (handler != null)
        {
            folio.getChangedSignal().remove(handler);
        }
    }

    /**
     * The folio's id, product id, state and entitlement; null without a folio.
     */
    protected JSONObject getFolioJson(Folio folio) throws JSONException
    {
        if (folio == null)
        {
            return null;
        }
        // Example: a free folio that is installed but not downloading gives isFree true,
        // isInstalled true and isDownloading false. JSONObject.put drops a key whose value is
        // null, so unset subscriber fields are left out of the JSON.
        JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("productId", folio.getProductId());
        json.put("isFree", folio.isFree());
        json.put("isInstalled", folio.isInstalled());
        json.put("isViewable", folio.isViewable());
        json.put("isDownloading", folio.isDownloading());
        json.put("entitlementType", folio.getEntitlementType());
        json.put("subscriberId", folio.getSubscriberId());
        json.put("subscriberType", folio.getSubscriberType());
        return json;
    }

    protected abstract void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException;
}
