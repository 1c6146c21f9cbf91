/*
 * Robolectric tests of the JavaScript bridge between the library page's WebView and the native
 * services. Each test starts LibraryActivity, takes its WebView and the JsApiMediator registered
 * on it, and feeds JSON to the mediator's out method as the page's script would. Replies are read
 * back from the last javascript: URL the WebView was told to load, and told decodes them into
 * messages keyed by path: _initialize answers the handshake, and _update carries later changes and
 * call results. Several tests set up folios, package-manager entries or the network before start,
 * because the handshake reports the state at that moment.
 */
package com.prilano.COSMETICS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilano.COSMETICS.content.HtmlAssetView;
import com.prilano.COSMETICS.folioview.TestFolios;
import com.prilano.COSMETICS.folioview.model.FolioViewModel;
import com.prilano.COSMETICS.jsapi.JsApiMediator;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.purchasing.PurchasingServiceFactory;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryBridgeTest
{
    /**
     * A fresh folder for each test to write folio files into, deleted afterwards.
     */
    @Rule public TemporaryFolder _temp = new TemporaryFolder();

    /**
     * Set by start and read by told and call; one test points both at an article's view instead.
     */
    private WebView _webView;
    private JsApiMediator _bridge;

    /**
     * Starts the library screen and does the page's handshake, as the library page does.
     */
    private void start(String... beforeStart) throws Exception
    {
        // setup runs the activity through create, start and resume, so its WebView and bridge
        // exist when the handshake is sent.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        _webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The object the activity exposed to the page under its interface name; calling out here
        // sends what the page's script would send.
        _bridge = (JsApiMediator) shadowOf(_webView).getJavascriptInterface(LibraryActivity.JS_INTERFACE_NAME);
        // BridgeInitialized comes first and names the script object, "bridge", that told later
        // expects in every reply URL; LibraryAPIReady then announces the library API, after which
        // the tests expect an _initialize reply.
        _bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}}");
        _bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"library\"}}");
    }

    /**
     * The messages of the last javascript: URL the WebView was told to load, by path.
     */
    private JSONObject told(String command) throws Exception
    {
        // Runs every task queued on the main looper, so replies posted there have reached the
        // WebView before its last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(_webView).getLastLoadedUrl();
        String prefix = "javascript:bridge.input(";
        // The URL must have the form javascript:bridge.input(<array>,'<command>'); on failure the
        // assertion message shows the URL itself.
        assertTrue(url, url.startsWith(prefix) && url.endsWith(",'" + command + "')"));
        // Cuts off the prefix, and the command plus four characters from the end: for _update that
        // removes ",'_update')", 7 + 4 = 11 characters, leaving the JSON array.
        JSONArray messages = new JSONArray(url.substring(prefix.length(), url.length() - command.length() - 4));
        JSONObject byPath = new JSONObject();
        for (int i = 0; i < messages.length(); i++)
        {
            // A later message with the same path replaces an earlier one in the result.
            byPath.put(messages.getJSONObject(i).getString("path"), messages.getJSONObject(i));
        }
        return byPath;
    }

    private void call(String service, String data)
    {
        // Wraps one call action in a LibraryAPIActions event; data is pasted in raw, so it must
        // already be JSON text.
        _bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"action\":\"call\",\"path\":\"" + service + "\",\"data\":" + data + "}]}}");
    }

    @Test
    public void theHandshakeInitializesAllEightServices() throws Exception
    {
        start();
        JSONObject init = told("_initialize");
        assertEquals(8, init.length());
        for (String service : new String[] { "transactionService", "dialogService", "settingsService", "analyticsService" })
        {
            assertEquals(1, init.getJSONObject(service).length());
        }
        JSONObject configuration = init.getJSONObject("configurationService").getJSONObject("update");
        assertEquals("com.prilano.COSMETICS", configuration.getString("applicationID"));
        assertEquals("1.0", configuration.getString("adobeApplicationVersion"));
        JSONObject device = init.getJSONObject("deviceService").getJSONObject("update");
        // No billing service is registered in this test, so purchasing is reported as off; the
        // device-service test registers one and sees it on.
        assertFalse(device.getBoolean("isPurchasingEnabled"));
        // Online and MOBILE come from the active network the test environment reports by default.
        assertTrue(device.getBoolean("isOnline"));
        assertEquals("MOBILE", device.getString("networkType"));
        assertTrue(device.getString("os").startsWith("Android "));
    }

    @Test
    public void theLibraryServiceListsAndFollowsTheFolios() throws Exception
    {
        LibraryModel library = TestFolios.get("_libraryModel");
        Folio first = TestFolios.read(TestFolios.write(_temp.newFolder(), "id=\"f1\" productId=\"p1\"", TestFolios.RASTER_ARTICLE));
        // The folio is added before start, so it is already in the _initialize folio list.
        library.getFolios().put("f1", first);
        start();
        JSONObject listed = told("_initialize").getJSONObject("libraryService").getJSONObject("update").getJSONArray("folioMap").getJSONObject(0);
        assertEquals("p1", listed.getString("productId"));
        assertFalse(listed.getBoolean("isInstalled"));

        // Changing a listed folio through the library's modification key sends an _update whose
        // path names that folio: libraryService.folioMap['f1'].
        first.setInstalled(library.getModificationKey(), true);
        assertTrue(told("_update").getJSONObject("libraryService.folioMap['f1']").getJSONObject("update").getBoolean("isInstalled"));

        Folio second = TestFolios.read(TestFolios.write(_temp.newFolder(), "id=\"f2\"", TestFolios.RASTER_ARTICLE));
        // Adding a folio under a new key after start is reported as an add list holding the folio;
        // removing it sends a remove list holding just its id.
        library.getFolios().put("f2", second);
        assertEquals("f2", told("_update").getJSONObject("libraryService.folioMap").getJSONArray("add").getJSONObject(0).getString("id"));
        library.removeFolios(library.getModificationKey(), Collections.singletonList(second));
        assertEquals("f2", told("_update").getJSONObject("libraryService.folioMap").getJSONArray("remove").getString(0));
    }

    @Test
    public void theDeviceServiceFollowsTheNetworkAndThePurchasingService() throws Exception
    {
        // A ResolveInfo for a billing service in the store package, registered for exactly the
        // intent PurchasingServiceFactory queries, so that query is no longer empty and the
        // handshake reports purchasing on.
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = PurchasingServiceFactory.STORE_PACKAGE;
        billing.serviceInfo.name = "Billing";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(PurchasingServiceFactory.BILLING_ACTION).setPackage(PurchasingServiceFactory.STORE_PACKAGE), billing);
        start();
        assertTrue(told("_initialize").getJSONObject("deviceService").getJSONObject("update").getBoolean("isPurchasingEnabled"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // NetworkUtils listens for this connectivity broadcast; with the active network cleared,
        // getNetworkInfo reads null, which gives offline and UNKNOWN in the update.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JSONObject update = told("_update").getJSONObject("deviceService").getJSONObject("update");
        assertFalse(update.getBoolean("isOnline"));
        assertEquals("UNKNOWN", update.getString("networkType"));
    }

    @Test
    public void theConfigurationServiceAnswersWhetherAUrlCanBeOpened() throws Exception
    {
        // Intent.resolveActivity matches only activities declaring CATEGORY_DEFAULT, so the
        // browser's https filter needs that category to count.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("org.browser", "Browser"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("org.browser", "Browser"), filter);
        start();
        // The reply echoes the call's callbackId, c1.
        call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"https://example.org\",\"callbackId\":\"c1\"}");
        JSONObject answer = told("_update").getJSONObject("configurationService").getJSONObject("update");
        assertEquals("c1", answer.getString("callbackId"));
        assertTrue(answer.getBoolean("urlCanBeOpened"));
        // No activity handles the nothing: scheme, so the answer is false.
        call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"nothing:here\",\"callbackId\":\"c2\"}");
        assertFalse(told("_update").getJSONObject("configurationService").getJSONObject("update").getBoolean("urlCanBeOpened"));
        // An empty URL gives no reply at all: the last reply is still the one for c2.
        call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"\",\"callbackId\":\"c3\"}");
        assertEquals("c2", told("_update").getJSONObject("configurationService").getJSONObject("update").getString("callbackId"));
    }

    @Test
    public void theAnalyticsServiceTracksKnownEventsAndDropsTheRest() throws Exception
    {
        start();
        call("analyticsService", "{\"method\":\"trackPurchaseComplete\",\"event\":{\"variables\":{\"productId\":\"p1\",\"purchasePrice\":\"2.99\",\"entitlementCategory\":\"single\"}}}");
        call("analyticsService", "{\"method\":\"trackCustomEvent\",\"event\":{\"analyticsEvent\":\"customEvent3\",\"variables\":{\"customVariable2\":\"x\"}}}");
        // Neither this custom event nor the unknown method below adds an ANALYTICS line, which is
        // why the count is two.
        call("analyticsService", "{\"method\":\"trackCustomEvent\",\"event\":{\"analyticsEvent\":\"customEvent11\",\"variables\":{}}}");
        call("analyticsService", "{\"method\":\"trackNothing\",\"event\":{\"variables\":{}}}");
        assertEquals(2, ShadowLog.getLogsForTag("ANALYTICS").size());
        // The entitlement category follows the event name in upper case, then each variable as
        // name=value.
        assertEquals("FOLIO_PURCHASE_COMPLETE SINGLE productId=p1 purchasePrice=2.99", ShadowLog.getLogsForTag("ANALYTICS").get(0).msg);
        assertEquals("CUSTOM_EVENT3 customVariable2=x", ShadowLog.getLogsForTag("ANALYTICS").get(1).msg);
    }

    @Test
    public void trustedHtmlContentServesTheReadingService() throws Exception
    {
        // A folio whose single article is marked trusted and holds one HTML tile pointing at
        // index.html.
        Folio folio = TestFolios.read(TestFolios.write(_temp.getRoot(), "id=\"f1\"", "<article trusted=\"true\"><tile type=\"html\" src=\"index.html\"/></article>"));
        // Parses the folio on the test executor; await then waits until the first article's tiles
        // have been filled.
        TestFolios.<com.prilano.COSMETICS.library.operation.OperationFactory>get("_operationFactory").createFolioParse(folio, 0).start(TestFolios.<java.util.concurrent.Executor>get("_executor"));
        FolioViewModel viewModel = TestFolios.get("_viewModel");
        // Made current before the article's handshake, so the reading service reports f1 in its
        // reply.
        viewModel.setCurrentFolio(folio);
        TestFolios.await(() -> folio.getArticles().get(0).getTiles() != null);
        start();
        // The content built for that tile is an HtmlAssetView; _webView and _bridge are repointed
        // at it, so told and call work on this view, not the library's.
        _webView = (HtmlAssetView) TestFolios.<com.prilano.COSMETICS.content.ContentFactory>get("_contentFactory")
                .contentForTile(folio.getArticles().get(0), folio.getArticles().get(0).getTiles().get(0), RuntimeEnvironment.getApplication());
        _bridge = (JsApiMediator) shadowOf(_webView).getJavascriptInterface(HtmlAssetView.JS_INTERFACE_NAME);
        assertNotNull(_bridge);
        // Both handshake events arrive as one JSON array in a single out call, with
        // ReadingAPIReady in place of LibraryAPIReady.
        _bridge.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}},{\"event\":{\"type\":\"ReadingAPIReady\",\"version\":\"1.0\",\"id\":\"reading\"}}]");
        assertEquals("f1", told("_initialize").getJSONObject("readingService").getJSONObject("update").getJSONObject("currentFolio").getString("id"));

        // A change to the current folio through the library's key updates only the currentFolio
        // path of the reading service.
        folio.setViewable(TestFolios.<LibraryModel>get("_libraryModel").getModificationKey(), true);
        assertTrue(told("_update").getJSONObject("readingService.currentFolio").getJSONObject("update").getBoolean("isViewable"));
        Folio other = TestFolios.read(TestFolios.write(_temp.newFolder(), "id=\"f2\"", TestFolios.RASTER_ARTICLE));
        // Switching folios resends the whole readingService update with the new current folio.
        viewModel.setCurrentFolio(other);
        assertEquals("f2", told("_update").getJSONObject("readingService").getJSONObject("update").getJSONObject("currentFolio").getString("id"));
    }

    @Test
    public void theBridgeDropsMalformedJsonUnknownActionsAndServices() throws Exception
    {
        start();
        // The last URL after the handshake; none of the bad inputs below may load anything new.
        String before = shadowOf(_webView).getLastLoadedUrl();
        _bridge.out("{not json");
        // An unknown action kind, then a call to a path that names no service.
        _bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"action\":\"remove\",\"path\":\"configurationService\"},{\"action\":\"call\",\"path\":\"noService.x\",\"data\":{}}]}}");
        call("authenticationService", "{\"method\":\"unknown\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shadowOf(_webView).getLastLoadedUrl());
        // The dropped input still leaves at least one entry under the JS_BRIDGE log tag.
        assertFalse(ShadowLog.getLogsForTag("JS_BRIDGE").isEmpty());
    }
}
