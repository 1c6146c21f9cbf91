/*
 * Exercises sign-in and sign-out of the library against an entitlement server started for each
 * test on a local port. The server reads an accounts file with one account and two entitlements.
 * The library activity is driven through its web view's JavaScript bridge. start posts the
 * bridge-ready events and parses the authentication update the activity then loads into the page.
 * signIn posts a displaySignIn call and fills in and confirms the dialog it opens. Folios are put
 * straight into the shared library model with a chosen entitlement type, and sign-out runs either
 * from the menu or directly through the operation factory, after which the tests check entitlement
 * types, a cancelled download and what was persisted.
 */
package com.prilano.COSMETICS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.prilano.COSMETICS.configuration.SettingsService;
import com.prilano.COSMETICS.folioview.TestFolios;
import com.prilano.COSMETICS.jsapi.JsApiMediator;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.library.operation.BaseFolioDownload;
import com.prilano.COSMETICS.library.operation.OperationFactory;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.vo.FolioDescriptor;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import entitlementserver.EntitlementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    /**
     * Holds the accounts file and one folder per folio; the rule deletes it after each test.
     */
    @Rule public TemporaryFolder _temp = new TemporaryFolder();

    private HttpServer _server;
    private LibraryActivity _activity;
    private WebView _webView;
    private JsApiMediator _bridge;

    @Before
    public void setUp() throws Exception
    {
        File accounts = _temp.newFile();
        // Defines the account reader with password secret, an entitlement to p1 for "*" and one to
        // p2 naming reader only; the sign-out test relies on p1 staying granted and p2 being
        // dropped.
        TestFolios.writeFile(accounts, "account reader secret\nentitlement * p1 free - -\nentitlement reader p2 subscription s1 print\n");
        // Port 0 lets the system pick a free port, which the next line reads back to build the
        // server URL.
        _server = EntitlementServer.start(0, accounts.toPath());
        // commit writes the preference before any activity is built, so the entitlement service
        // finds this URL.
        settings().putString(SettingsService.KEY_ENTITLEMENT_SERVER_URL, "http://localhost:" + _server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown()
    {
        _server.stop(0);
    }

    private static android.content.SharedPreferences.Editor settings()
    {
        // Each call returns a new editor, so every caller must commit its own changes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SettingsService.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    }

    private JSONObject start() throws Exception
    {
        // setup runs create, start and resume; the web view is the first child of the content
        // frame.
        _activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        _webView = (WebView) ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
        _bridge = (JsApiMediator) shadowOf(_webView).getJavascriptInterface(LibraryActivity.JS_INTERFACE_NAME);
        // Both events go in one batch, bridge initialized and then library ready; the activity
        // answers by loading a URL that carries the authentication state.
        _bridge.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}},{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"l\"}}]");
        return lastAuthenticationUpdate();
    }

    private JSONObject lastAuthenticationUpdate() throws Exception
    {
        // Idling the main looper runs the posted work that loads that URL before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(_webView).getLastLoadedUrl();
        // The URL is a call whose first argument is a JSON array of messages; the text between the
        // first '(' and the last ',' is that array, and its first message holds the update.
        JSONObject message = new org.json.JSONArray(url.substring(url.indexOf('(') + 1, url.lastIndexOf(','))).getJSONObject(0);
        return message.getJSONObject("update");
    }

    /**
     * The page's sign-in button, then the dialog filled in and confirmed.
     */
    private void signIn(String userName, String password) throws Exception
    {
        // Both shadows are reset so the dialog and toast checked below can only come from this
        // call.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        _bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"action\":\"call\",\"path\":\"authenticationService\",\"data\":{\"method\":\"displaySignIn\"}}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog opens while already signed in; the method then returns at once, which the main
        // test uses to prove no dialog was shown.
        if (dialog == null)
        {
            return;
        }
        // The dialog's view holds the two fields in order, user name first and password second.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(userName);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Failures are reported by a toast, so this waits for either a successful sign-in or any
        // toast.
        TestFolios.await(() -> _activity._entitlementService.isAuthenticated() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void signsInFromTheLibraryPageAndReportsIt() throws Exception
    {
        assertFalse(start().getBoolean("isUserAuthenticated"));
        // An empty password is refused with the sign_in_missing message.
        signIn("reader", "");
        assertEquals(_activity.getString(R.string.sign_in_missing), ShadowToast.getTextOfLatestToast());
        signIn("reader", "wrong");
        assertEquals(_activity.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(_activity._entitlementService.isAuthenticated());

        signIn("reader", "secret");
        // The page update comes after sign-in completes, so this waits for a loaded URL carrying
        // the true flag before parsing it.
        TestFolios.await(() -> shadowOf(_webView).getLastLoadedUrl().contains("\"isUserAuthenticated\":true"));
        JSONObject update = lastAuthenticationUpdate();
        assertTrue(update.getBoolean("isUserAuthenticated"));
        assertEquals("reader", update.getString("userName"));
        assertEquals(_activity._entitlementService.getToken(), update.getString("token"));

        // Signing in again while authenticated shows no dialog; signIn reset the shadow first, so
        // null proves none opened.
        signIn("reader", "secret");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A newly built activity already reports the signed-in user in its first update.
        JSONObject init = start();
        assertTrue(init.getBoolean("isUserAuthenticated"));
        assertEquals("reader", init.getString("userName"));
    }

    /**
     * A library folio of the given product, with the given entitlement type.
     */
    private Folio folio(String id, String productId, String entitlementType) throws Exception
    {
        // Each folio gets its own new folder so two folios never share a root.
        Folio folio = TestFolios.read(TestFolios.write(_temp.newFolder(), "id=\"" + id + "\" productId=\"" + productId + "\"", TestFolios.RASTER_ARTICLE));
        LibraryModel library = TestFolios.get("_libraryModel");
        // The descriptor sets only the entitlement type, applied with the library's modification
        // key; f1 gets null, so its type after sign-out comes from the server.
        folio.updateWith(library.getModificationKey(), descriptor(entitlementType));
        library.getFolios().put(id, folio);
        return folio;
    }

    @Test
    public void signingOutKeepsOnlyTheEntitlementsStillGranted() throws Exception
    {
        start();
        signIn("reader", "secret");
        Folio granted = folio("f1", "p1", null);
        Folio dropped = folio("f2", "p2", "subscription");
        _activity.onOptionsItemSelected(new RoboMenuItem(LibraryActivity.MENU_SIGN_OUT));
        // the library is persisted once the entitlements are set
        TestFolios.await(() -> {
            // A new model read from the persistence manager shows the stored folio rather than the
            // one in memory.
            Folio stored = new LibraryModel(TestFolios.<PersistenceManager>get("_persistenceManager")).getFolios().get("f2");
            return stored != null && "".equals(stored.getEntitlementType());
        });
        // p2 is granted to reader only, so after sign-out its type is cleared to an empty string,
        // while p1, granted to every user, is reported free.
        assertEquals("", dropped.getEntitlementType());
        assertFalse(_activity._entitlementService.isAuthenticated());
        assertEquals("free", granted.getEntitlementType());
    }

    private static void signOut() throws Exception
    {
        // Runnable::run executes the sign-out on the calling thread, so its effects are complete
        // when this returns.
        TestFolios.<OperationFactory>get("_operationFactory").createSignOut().start(Runnable::run);
    }

    @Test
    public void withoutTheServerOnlyIntegratorEntitlementsAreClearedAndTheContentViewerKeepsInstalledFolios() throws Exception
    {
        Folio integrator = folio("f1", "p1", "integrator");
        Folio subscription = folio("f2", "p2", "subscription");
        // a running download of a paid, entitled folio is cancelled
        final CountDownLatch release = new CountDownLatch(1);
        LibraryModel library = TestFolios.get("_libraryModel");
        // The download blocks on the latch so that it is still running when sign-out happens.
        BaseFolioDownload download = new BaseFolioDownload(subscription)
        {
            @Override
            protected void download() throws Throwable
            {
                release.await();
            }
        };
        download.setOwner(library);
        download.start(TestFolios.get("_executor"));
        TestFolios.await(subscription::isDownloading);
        // With the server stopped, sign-out clears only the integrator type and keeps the
        // subscription type.
        _server.stop(0);
        signOut();
        // The latch is released only after sign-out, so the cancellation was made while the
        // download ran.
        release.countDown();
        assertTrue(download.isCancelled());
        assertEquals("", integrator.getEntitlementType());
        assertEquals("subscription", subscription.getEntitlementType());

        // The integrator type is restored so that sign-out without a network can be checked the
        // same way.
        integrator.updateWith(library.getModificationKey(), descriptor("integrator"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signOut();
        assertEquals("", integrator.getEntitlementType());
        assertEquals("subscription", subscription.getEntitlementType());

        // f2 is marked installed and both folios are persisted, so the content viewer case can
        // tell what survives.
        subscription.setInstalled(library.getModificationKey(), true);
        subscription.persist();
        integrator.persist();
        // With the content viewer setting on, sign-out drops f1 from the library and from storage
        // but keeps the installed f2.
        settings().putBoolean(SettingsService.KEY_CONTENT_VIEWER, true).commit();
        signOut();
        assertEquals("[f2]", library.getFolios().keySet().toString());
        assertSame(null, new LibraryModel(TestFolios.<PersistenceManager>get("_persistenceManager")).getFolios().get("f1"));
    }

    private static FolioDescriptor descriptor(String entitlementType)
    {
        // Only the entitlement type is set; the other fields keep their defaults.
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.entitlementType = entitlementType;
        return descriptor;
    }
}
