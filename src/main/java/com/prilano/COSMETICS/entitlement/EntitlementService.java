/*
 * Talks to the entitlement server over HTTP: signIn posts form-encoded credentials and stores the
 * user name and bearer token it gets back, getEntitlements maps the returned JSON array to
 * Entitlement objects, and logout clears both values. Every request goes through request, which
 * adds the token whenever one is held, so calls made after signIn are authorized. Token changes
 * and sign-in changes are announced on two separate signals. The token and user name are volatile,
 * so a value set on one thread is seen by readers on others.
 */
package com.prilano.COSMETICS.entitlement;

import android.net.Uri;

import com.prilano.COSMETICS.auth.AuthenticationProvider;
import com.prilano.COSMETICS.configuration.SettingsService;
import com.prilano.COSMETICS.entitlement.exceptions.EntitlementException;
import com.prilano.COSMETICS.signal.Signal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The client of the entitlement server: signs in for a token and a user name, and fetches the
 * entitlements, with the token when signed in.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
    private final SettingsService _settingsService;
    /**
     * Carries true after each successful signIn, and false only when logout ends a signed-in
     * state.
     */
    private final Signal<Boolean> _authenticationChangedSignal = new Signal<Boolean>();
    /**
     * Carries the new token, or null on logout, only when the value actually changes.
     */
    private final Signal<String> _tokenChangedSignal = new Signal<String>();
    private volatile String _token;
    private volatile String _userName;

    @Inject
    public EntitlementService(SettingsService settingsService)
    {
        _settingsService = settingsService;
    }

    /**
     * Signs in; wrong credentials or a failing server throw, and leave the user signed out.
     */
    public void signIn(String userName, String password) throws EntitlementException
    {
        // Uri.Builder percent-encodes both values and joins them as userName=…&password=… for the
        // form body.
        String body = new Uri.Builder().appendQueryParameter("userName", userName)
                .appendQueryParameter("password", password).build().getEncodedQuery();
        JSONObject response = (JSONObject) request("POST", "/signin", body);
        // The server's userName wins; the supplied name is used only when the answer has none. It
        // is set before the token so listeners of the token signal already read the new name.
        _userName = response.optString("userName", userName);
        setToken(response.optString("token"));
        // Dispatched on every successful sign-in, even when the user was already signed in.
        _authenticationChangedSignal.dispatch(true);
    }

    @Override
    public boolean isAuthenticated()
    {
        return _token != null;
    }

    @Override
    public void logout()
    {
        // Read before clearing so false is dispatched only on a real change; logging out while
        // signed out notifies no one.
        boolean wasAuthenticated = isAuthenticated();
        _userName = null;
        setToken(null);
        if (wasAuthenticated)
        {
            _authenticationChangedSignal.dispatch(false);
        }
    }

    public List<Entitlement> getEntitlements() throws EntitlementException
    {
        JSONArray array = (JSONArray) request("GET", "/entitlements", null);
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject json = array.optJSONObject(i);
            Entitlement entitlement = new Entitlement();
            entitlement.productId = json.optString("productId");
            // With a null fallback a missing field stays null; productId alone uses optString's
            // default.
            entitlement.type = json.optString("type", null);
            entitlement.subscriberId = json.optString("subscriberId", null);
            entitlement.subscriberType = json.optString("subscriberType", null);
            entitlements.add(entitlement);
        }
        return entitlements;
    }

    public String getToken()
    {
        return _token;
    }

    public String getUserName()
    {
        return _userName;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal()
    {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedSignal()
    {
        return _tokenChangedSignal;
    }

    private void setToken(String token)
    {
        // Objects.equals handles null on either side, so setting null twice or the same token
        // again dispatches nothing.
        if (!Objects.equals(token, _token))
        {
            _token = token;
            _tokenChangedSignal.dispatch(token);
        }
    }

    /**
     * Sends a request with the token when there is one, and reads the JSON answer.
     */
    private Object request(String method, String path, String formBody) throws EntitlementException
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(_settingsService.getEntitlementServerUrl() + path).openConnection();
            connection.setRequestMethod(method);
            // Both connect and read give up after 10 seconds; the timeout exception is wrapped by
            // the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The token is read when the request is built, so a request sent during signIn carries
            // any token already held.
            if (_token != null)
            {
                connection.setRequestProperty("Authorization", "Bearer " + _token);
            }
            if (formBody != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status but 200, including other 2xx codes, becomes an EntitlementException that
            // names the status.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new EntitlementException("The entitlement server answered " + status, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // nextValue returns whichever JSON value the body holds; each caller casts it to the
            // object or array it expects.
            return new JSONTokener(bytes.toString("UTF-8")).nextValue();
        }
        catch (EntitlementException e)
        {
            // Rethrown unchanged so the status message is not rewrapped as an unreachable-server
            // error below.
            throw e;
        }
        catch (Exception e)
        {
            // URL, I/O and JSON failures all end here and keep their cause.
            throw new EntitlementException("The entitlement server cannot be reached", e);
        }
    }
}
