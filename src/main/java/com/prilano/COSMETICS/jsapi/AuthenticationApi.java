/*
 * Bridges authentication state to JavaScript. onActivate subscribes handlers to the provider's
 * authentication-changed signal and, when the provider is an EntitlementService, to its
 * token-changed signal; each handler pushes an update built by getUpdateJson through sendUpdate.
 * getInitJson sends the same update shape with the service path and the current state. call
 * handles only displaySignIn, which opens the sign-in screen of a LibraryActivity on the UI
 * thread.
 */
package com.prilano.COSMETICS.jsapi;

import android.app.Activity;

import com.prilano.COSMETICS.LibraryActivity;
import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.auth.AuthenticationProvider;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.entitlement.EntitlementService;
import com.prilano.COSMETICS.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the "authentication" needs of the JS API
 */
@Singleton
public class AuthenticationApi extends JsApiService {

    private AuthenticationProvider _authenticationProvider;
    /**
     * Both handlers stay null until onActivate creates them, and the fields keep them referenced
     * while they are registered.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;
    private Signal.Handler<String> _tokenChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider) {
        super();

        _authenticationProvider = authenticationProvider;
    }

    @Override
    public String getName() {
        return "authenticationService";
    }

    @Override
    public JSONObject onActivate() {
        // Create the listener for the authentication toggle
        _authenticationChangedHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isAuthenticated) {
                try {
                    // Pushed updates pass a null path, so their JSON has no "path" key.
                    sendUpdate(getUpdateJson(null, isAuthenticated));
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        // Special case for the cases where authentication is handled via EntitlementService
        if (_authenticationProvider instanceof EntitlementService) {
            // Create the listener for the authentication token changed
            _tokenChangedHandler = new Signal.Handler<String>() {
                @Override
                public void onDispatch(String value) {
                    try {
                        // Passing null for the authenticated flag leaves isUserAuthenticated and
                        // userName out, so the update carries only the token.
                        sendUpdate(getTokenUpdateJson(null));
                    } catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        // The subscriptions are in place before the base activation result is returned.
        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;

        try {
            // Unlike pushed updates, the init JSON carries the service name as its path.
            json = getUpdateJson(this.getName(), _authenticationProvider.isAuthenticated());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }

        return json;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String methodName = action.data.getString("method");

            // Other method names are ignored without a log entry.
            if (methodName.equals("displaySignIn")) {
                // Send the user to the sign in interface if they aren't already signed in
                if (!_authenticationProvider.isAuthenticated()) {
                    // Nothing happens unless the current activity is a LibraryActivity.
                    // runOnUiThread runs the request on that activity's UI thread, at once if
                    // already on it.
                    final Activity currentActivity = MainApplication.getCurrentActivity();
                    if (currentActivity instanceof LibraryActivity) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((LibraryActivity) currentActivity).showAuthentication();
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    private JSONObject getTokenUpdateJson(String path) throws JSONException {
        return getUpdateJson(path, null);
    }

    /**
     * Example: authenticated true, with an EntitlementService holding token "t" and no user name,
     * gives {"path":path,"update":{"isUserAuthenticated":true,"userName":"","token":"t"}}.
     * org.json drops the "path" key when path is null.
     */
    private JSONObject getUpdateJson(String path, Boolean authenticated) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject updateJson = new JSONObject();

        // Get the current token and accompanying username, if one is available
        String token = null;
        String userName = null;
        if (_authenticationProvider instanceof EntitlementService) {
            EntitlementService entitlementService = (EntitlementService) _authenticationProvider;
            token = entitlementService.getToken();
            userName = entitlementService.getUserName();
        }

        json.put("path", path);

        if (authenticated != null) {
            updateJson.put("isUserAuthenticated", authenticated);
            updateJson.put("userName", (userName == null) ? "" : userName);
        }

        // The token key is always present and falls back to "" when no token is available.
        updateJson.put("token", (token == null) ? "" : token);
        json.put("update", updateJson);

        return json;
    }

}
