/*
 * Gives JavaScript application identity values at init and answers canOpenURL queries. getInitJson
 * packs the application ID, marketing version and viewer version under "update". call checks the
 * url and callbackId, asks ExternalIntentHandler through canUrlBeOpened whether the URI can be
 * handled, and pushes the answer back with the same callbackId through sendUpdate.
 */
package com.prilano.COSMETICS.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;
import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.utils.DeviceUtils;
import com.prilano.COSMETICS.utils.ExternalIntentHandler;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides JS with some application-wide configuration properties and access to URL handling.
 */
public class ConfigurationApi extends JsApiService {

    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
        super();

        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;

        try {
            json = new JSONObject();
            JSONObject updateJSON = new JSONObject();

            json.put("path", this.getName());
            updateJSON.put("applicationID", _deviceUtils.getApplicationId());
            updateJSON.put("applicationVersion", _deviceUtils.getMarketingVersion());
            // The viewer version comes from a static on MainApplication rather than from
            // DeviceUtils.
            updateJSON.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
            json.put("update", updateJSON);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }

        return json;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String name = action.data.getString("method");

            if (name.equals("canOpenURL")) {
                // A missing url or callbackId makes getString throw, and the catch logs it; empty
                // values pass parsing but get no reply.
                String url = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");
                if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(callbackId)) {
                    JSONObject json = new JSONObject();
                    JSONObject updateJSON = new JSONObject();
                    updateJSON.put("callbackId", callbackId);
                    // Example: url "x" with callbackId "7" sends
                    // {"update":{"callbackId":"7","urlCanBeOpened":false}} when no handler accepts
                    // the URI. The reply has no "path" key.
                    updateJSON.put("urlCanBeOpened", canUrlBeOpened(url));
                    json.put("update", updateJSON);

                    // send update to JS
                    sendUpdate(json);
                }
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Any exception from parsing or checking the URI is swallowed and reported as false.
     */
    private boolean canUrlBeOpened(String url) {
        boolean result = false;
        try {
            final Uri uri = Uri.parse(url);
            result  = _externalIntentHandler.canHandleUri(uri);
        } catch (Exception e) {
            // unable to check the url, returns false
        }
        return result;
    }
}
