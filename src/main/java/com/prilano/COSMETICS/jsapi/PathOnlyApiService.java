/*
 * Gives a JS API service an init message that holds only its name, under the key "path".
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS API service whose init sends its path alone.
 */
abstract class PathOnlyApiService extends JsApiService
{
    @Override
    protected JSONObject getInitJson()
    {
        try
        {
            return new JSONObject().put("path", getName());
        }
        catch (JSONException e)
        {
            // On a JSONException the error is logged and null is returned in place of the message.
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
