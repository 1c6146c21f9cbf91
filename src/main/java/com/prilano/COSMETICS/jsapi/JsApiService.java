/*
 * Base for a named service that the JS bridge reaches through one or more JsApiMediator objects.
 * activate registers a mediator and returns the service's init JSON, running onActivate only on
 * the first activation so subclasses hook their signals once. processAction sends "add" and "call"
 * actions to overridable handlers that do nothing by default. sendUpdate pushes an update to every
 * registered mediator under a path that starts with getName.
 */
package com.prilano.COSMETICS.jsapi;

import com.google.common.base.Strings;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

abstract public class JsApiService
{
    protected boolean _active = false;
    /**
     * A set, so a mediator activating twice is stored once. Copy-on-write iteration works on a
     * snapshot, so a mediator added during sendUpdate does not disturb the loop.
     */
    protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

    public abstract String getName();

    protected abstract JSONObject getInitJson();

    public JSONObject onActivate()
    {
        return getInitJson();
    }

    public JSONObject activate(JsApiMediator mediator)
    {
        JSONObject toReturn;
        _mediators.add(mediator);
        // Only the first activation runs onActivate; later mediators just get a fresh getInitJson.
        if (!_active)
        {
            _active = true;
            toReturn = onActivate();
        }
        else
        {
            toReturn = getInitJson();
        }

        return toReturn;
    }

    public void processAction(JsApiAction action)
    {
        if (action.action.equals("add"))
        {
            add(action);
        }
        else if (action.action.equals("call"))
        {
            call(action);
        }
        else
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    @SuppressWarnings("UnusedParameters")
    protected void add(JsApiAction action)
    {
    }

    @SuppressWarnings("UnusedParameters")
    protected void call(JsApiAction action)
    {
    }

    protected void sendUpdate(JSONObject update)
    {
        sendUpdate(update, null);
    }

    protected void sendUpdate(JSONObject update, String relativePath)
    {
        // Updates sent before any activation are dropped, because no mediator or signal is
        // registered yet.
        if (_active)
        {
            String path = this.getName();

            if (!Strings.isNullOrEmpty(relativePath))
            {
                // For example, name "libraryService" with "folioMap" gives
                // "libraryService.folioMap"; a null or empty relative path leaves just the name.
                path += "." + relativePath;
            }

            for (JsApiMediator mediator : _mediators)
            {
                // The same update object goes to every mediator, and each one stores the same path
                // on it.
                mediator.sendJsonUpdate(update, path);
            }
        }
    }
}
