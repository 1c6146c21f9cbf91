package com.prilano.COSMETICS.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action from the JS bridge: {"action":"call","path":"<service>","data":{...}}.
 */
public class JsApiAction
{
    public final String action;
    public final String path;
    public final JSONObject data;

    public JsApiAction(JSONObject json) throws JSONException
    {
        action = json.getString("action");
        path = json.optString("path");
        JSONObject actionData = json.optJSONObject("data");
        data = actionData == null ? new JSONObject() : actionData;
    }

    /**
     * The service the action is for: the first segment of its path.
     */
    public String getDestination()
    {
        int dot = path.indexOf('.');
        return dot < 0 ? path : path.substring(0, dot);
    }
}
