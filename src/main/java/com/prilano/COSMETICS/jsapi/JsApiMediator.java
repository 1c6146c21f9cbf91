/*
 * Connects a WebView's JavaScript bridge to a set of named JsApiService objects. JavaScript calls
 * out() with JSON. processJson records the bridge object's location on BridgeInitialized. On the
 * subclass's ready event it stores the API version and id and activates every registered service.
 * On the subclass's actions event it routes each action to the service named by its destination.
 * Outgoing data goes through sendToBridge, which posts a javascript: URL calling input on the
 * bridge object on the UI thread. It relies on _bridgeLocation and _apiVersion, which are only set
 * by the BridgeInitialized and ready events.
 */
package com.prilano.COSMETICS.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.utils.Version;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator
{
    /**
     * Length threshold of 1,048,576 characters that sendToBridge compares against the serialized
     * message when the bridge version allows partial input.
     */
    public static int MESSAGE_CHUNK_SIZE = 1024 * 1024; // 1MB
    @Inject
    ThreadUtils _threadUtils;
    /**
     * Keyed by service name, which is matched against each action's destination. The LinkedHashMap
     * keeps registration order, so initializeServices activates services and builds the
     * _initialize array in the order subclasses put them in.
     */
    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    private String _bridgeLocation = null;
    private Version _apiVersion = null;
    private String _apiId = null;
    /**
     * Lazily computed cache for canSendPartialInput; null means it has not been computed yet.
     */
    private Boolean _canSendPartialInput = null;
    private WebView _webView = null;

    /**
     * LibraryApiMediator reads its injected service fields right after calling super, so the graph
     * injection has to happen here, before that constructor body runs.
     */
    public JsApiMediator(WebView webView)
    {
        _webView = webView;
        // Inject dependencies
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Receives JSON data (a single event object or an array of them) from the JS bridge.
     */
    @JavascriptInterface
    public void out(final String data)
    {

        try
        {
            // Parse the data we have already converted to a JSON string
            final JSONTokener parser = new JSONTokener(data);
            // nextValue yields an array, an object or a scalar; a top-level string or number
            // matches neither branch below and is ignored without logging.
            final Object parsedData = parser.nextValue();

            if (parsedData instanceof JSONArray)
            {
                final JSONArray actions = (JSONArray)parsedData;
                // A JSONException on one element ends the whole loop: earlier actions have already
                // run, later ones are dropped, and the catch below logs the raw data.
                for (int i = 0, count = actions.length(); i < count; i++)
                {
                    // For each action, process the data from the array, parsed
                    // once.
                    processJson(actions.getJSONObject(i));
                }
            }
            else if (parsedData instanceof JSONObject)
            {
                processJson((JSONObject)parsedData);
            }
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", data);
        }
    }

    public void sendJsonUpdate(final JSONObject jsonUpdate, final String path)
    {
        try
        {
            // Puts the path on the caller's object itself, then wraps it in a one-element array.
            // For example, path "libraryService.folioMap" sends
            // [{...,"path":"libraryService.folioMap"}] with the _update command.
            jsonUpdate.put("path", path);

            JSONArray updates = new JSONArray();
            updates.put(jsonUpdate);

            sendToBridge(updates, "_update");
        }
        catch (JSONException except)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, except);
        }
    }

    /**
     * The base returns an empty string, so without an override the ready branch in processJson
     * would only match an event whose type is "".
     */
    protected String getJsApiReadyEventType()
    {
        return "";
    }

    protected String getJsApiActionsEventType()
    {
        return "";
    }

    private void initializeServices()
    {
        // A service whose activate returns null adds no entry, and the array is sent even when it
        // ends up empty.
        JSONArray initData = new JSONArray();
        // once the mediator's path is determined (i.e. we've received msg from bridge),
        // activate the services that are required by the mediator.
        for (JsApiService service : _services.values())
        {
            // activate also registers this mediator with the service, so later sendUpdate calls
            // from that service reach this WebView.
            JSONObject serviceInit = service.activate(this);
            if (serviceInit != null)
            {
                initData.put(serviceInit);
            }
        }

        sendToBridge(initData, "_initialize");
    }

    private void processJson(final JSONObject data) throws JSONException
    {
        // A missing event object or type throws JSONException, which propagates to out and is
        // logged there.
        final JSONObject json = data.getJSONObject("event");
        final String type = json.getString("type");

        // bridge initialized type is the same for all JS-APIs
        if (type.equals("BridgeInitialized"))
        {
            // store path
            _bridgeLocation = json.getString("bridgeLocation");
        }
        else if (type.equals(this.getJsApiReadyEventType()))
        {
            _apiVersion = Version.fromString(json.getString("version"));
            _apiId = json.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", this.getJsApiReadyEventType(), _apiVersion, _apiId);

            initializeServices();
        }
        else if (type.equals(this.getJsApiActionsEventType()))
        {
            JSONArray actions = json.getJSONArray("actions");
            for (int i = 0, count = actions.length(); i < count; i++)
            {
                JsApiAction action = new JsApiAction(actions.getJSONObject(i));
                // Actions whose destination names no registered service are dropped without a log
                // entry.
                if (_services.containsKey(action.getDestination()))
                {
                    _services.get(action.getDestination()).processAction(action);
                }
            }
        }
    }

    private boolean canSendPartialInput()
    {
        if (_canSendPartialInput == null)
        {
            // True only when the version compares strictly above 1.0, so exactly 1.0 yields false.
            // The result is cached, so a later ready event with another version does not change
            // it.
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }
        return _canSendPartialInput;
    }

    private void sendToBridge(final JSONArray jsonData, String cmd)
    {
        // Serialization happens on the calling thread; the runnable captures only the finished
        // string and the command.
        final String messageString = jsonData.toString();
        if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE)
        {
        }

        // WebView methods must run on the UI thread, so the load is posted through ThreadUtils
        // rather than done directly.
        _threadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The JSON is inlined as a JavaScript literal. For example, bridge location
                // "window.bridge" and command "_update" produce
                // javascript:window.bridge.input([{...}],'_update').
                _webView.loadUrl(String.format(
                        Locale.US,
                        "javascript:%s.input(%s,'%s')",
                        _bridgeLocation,
                        messageString,
                        cmd));
            }
        });
    }

    /**
     * Returns null until the ready event has been processed.
     */
    public String getId()
    {
        return _apiId;
    }
}
