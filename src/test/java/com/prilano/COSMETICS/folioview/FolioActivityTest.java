/*
 * Tests FolioActivity, which shows a folio chosen either by library id or by folder path. Most
 * tests write a folio into the temporary folder, mark it viewable and put it into the shared
 * library model, then build the activity through Robolectric with an intent naming that id.
 * awaitShown polls until the drawer layout's content holds a scroll view whose column is visible.
 * The tests cover opening at the saved reading position, refusing folios that cannot be shown,
 * toggling the HUD by taps, menu and table of contents navigation, storing the position on pause,
 * finishing when storage is unmounted, and requesting the folio's orientation and recreating the
 * activity when the configuration or intent changes.
 */
package com.prilano.COSMETICS.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilano.COSMETICS.LibraryActivity;
import com.prilano.COSMETICS.R;
import com.prilano.COSMETICS.folioview.view.FolioDrawerLayout;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.ScrollPosition;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
    /**
     * A folio with id f1 allowed in both orientations.
     */
    private static final String BOTH = "id=\"f1\" orientation=\"both\"";

    @Rule public TemporaryFolder _temp = new TemporaryFolder();

    /**
     * The shared library model, the same one the activity reads folios from.
     */
    private LibraryModel _library;
    /**
     * The library's modification key, needed for every folio setter called here.
     */
    private ModificationKey _key;

    @Before
    public void setUp() throws Exception
    {
        _library = TestFolios.get("_libraryModel");
        _key = _library.getModificationKey();
    }

    /**
     * A viewable folio of the given articles, put in the library.
     */
    private Folio libraryFolio(String attributes, String... articleXmls) throws Exception
    {
        Folio folio = TestFolios.read(TestFolios.write(_temp.getRoot(), attributes, articleXmls));
        // Without viewable set, the activity refuses the folio, as refusesWhatItCannotShow shows
        // for f1.
        folio.setViewable(_key, true);
        _library.getFolios().put(folio.getId(), folio);
        return folio;
    }

    private static Intent byId(String folioId)
    {
        // The activity looks up the folio named by the "folioId" extra.
        return new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra("folioId", folioId);
    }

    private static ViewGroup shownColumn(FolioActivity activity)
    {
        // The tree runs content frame, FolioDrawerLayout, its content, a scroll view and the
        // column of tiles; the method gives null while no scroll view is there.
        FolioDrawerLayout view = (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup scrollView = (ViewGroup) view.getContent().getChildAt(0);
        return scrollView == null ? null : (ViewGroup) scrollView.getChildAt(0);
    }

    private static void awaitShown(final FolioActivity activity) throws Exception
    {
        TestFolios.await(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Polled until the column exists and is visible, the sign that a folio is shown.
                return activity.findViewById(android.R.id.content) != null && shownColumn(activity) != null
                        && shownColumn(activity).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void awaitFinishing(final Activity activity) throws Exception
    {
        TestFolios.await(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void opensALibraryFolioByIdAtItsFocusArticle() throws Exception
    {
        // The second article has two tiles; scroll position 1 makes it the focus, so the shown
        // column has two children.
        libraryFolio(BOTH, TestFolios.RASTER_ARTICLE, "<article><tile type=\"raster\" src=\"page.png\"/><tile type=\"raster\" src=\"page.png\"/></article>")
                .setScrollPosition(_key, new ScrollPosition(1));
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, byId("f1")).setup().get();
        awaitShown(activity);
        assertEquals(2, shownColumn(activity).getChildCount());
        assertEquals("f1", activity._viewModel.getCurrentFolio().getId());
        // The action bar starts hidden when a folio opens.
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void opensAFolioFromItsFolderAsInstalledAndViewable() throws Exception
    {
        File root = TestFolios.write(_temp.getRoot(), BOTH, TestFolios.RASTER_ARTICLE);
        // The "folio_dir" extra opens a folio straight from its folder, without the library.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra("folio_dir", root.getPath());
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
        awaitShown(activity);
        Folio folio = activity._viewModel.getCurrentFolio();
        // A folio opened from its folder is treated as installed and viewable on the internal
        // volume, with its part a0 installed.
        assertTrue(folio.isInstalled() && folio.isViewable());
        assertEquals("internal", folio.getVolumeId());
        assertTrue(folio.getPartsMap().get("a0").isInstalled());
    }

    @Test
    public void refusesWhatItCannotShow() throws Exception
    {
        // f1 is in the library but not viewable.
        libraryFolio(BOTH, TestFolios.RASTER_ARTICLE).setViewable(_key, false);
        // An intent without extras, an unknown id and an unviewable folio each make the activity
        // finish in onCreate.
        for (Intent intent : new Intent[] { new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class), byId("unknown"), byId("f1") })
        {
            assertTrue(Robolectric.buildActivity(FolioActivity.class, intent).create().get().isFinishing());
        }
        // The text expected in the toasts below is read once from the application's resources.
        String cannotOpen = RuntimeEnvironment.getApplication().getString(2131296339);

        _library.getFolios().clear();
        // f2 lacks the orientation attribute of the others and is refused as well; the toast is
        // posted, so the looper is idled before it is read.
        libraryFolio("id=\"f2\"", TestFolios.RASTER_ARTICLE);
        assertTrue(Robolectric.buildActivity(FolioActivity.class, byId("f2")).create().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cannotOpen, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Deleting the article's Article.xml lets the activity start and finish later with the
        // same toast.
        new File(libraryFolio("id=\"f3\" orientation=\"both\"", TestFolios.RASTER_ARTICLE).getRootUri().getPath(), "a0/Article.xml").delete();
        FolioActivity broken = Robolectric.buildActivity(FolioActivity.class, byId("f3")).setup().get();
        awaitFinishing(broken);
        assertEquals(cannotOpen, ShadowToast.getTextOfLatestToast());
    }

    private static void tap(FolioActivity activity)
    {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            // A down and an up at the same point and time make one tap.
            activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 100, 0));
        }
        // Idling 500 ms lets the gesture handling deliver the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aTapOnNoClickableViewTogglesTheHudAndItsTimerHidesIt() throws Exception
    {
        libraryFolio(BOTH, TestFolios.RASTER_ARTICLE);
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, byId("f1")).setup().get();
        awaitShown(activity);
        View folioView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(folioView.isFocused());
        // Robolectric's activity reports the focus only as it is told
        shadowOf(activity).setCurrentFocus(folioView);
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());
        // Four seconds after the tap the HUD timer has hidden the action bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.getActionBar().isShowing());
        // with no view focused a tap still shows it
        shadowOf(activity).setCurrentFocus(null);
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void theMenuOpensTheContentsGoesToAnArticleAndBackAndHome() throws Exception
    {
        final Folio folio = libraryFolio(BOTH, TestFolios.RASTER_ARTICLE, "<article><tile type=\"raster\" src=\"page.png\"/><tile type=\"raster\" src=\"page.png\"/></article>");
        final FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, byId("f1")).setup().get();
        awaitShown(activity);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The options item is not in the menu created, and back starts hidden.
        assertNull(menu.findItem(R.id.folioview_menu_options));
        assertFalse(menu.findItem(R.id.folioview_menu_back).isVisible());

        FolioDrawerLayout drawer = (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The contents item opens the left drawer, whose list gives the article titles.
        activity.onOptionsItemSelected(menu.findItem(R.id.folioview_menu_toc));
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        ListView titles = drawer.getDrawer();
        assertEquals("Article 1", titles.getAdapter().getItem(1));
        // The menu key closes the open drawer.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // Choosing position 1 goes to the second article, with two tiles, and makes back visible.
        titles.performItemClick(null, 1, 1);
        awaitShown(activity);
        assertEquals(2, shownColumn(activity).getChildCount());
        assertTrue(menu.findItem(R.id.folioview_menu_back).isVisible());

        // Back returns to the beginning of the folio, where the first article has one tile.
        activity.onOptionsItemSelected(menu.findItem(R.id.folioview_menu_back));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ScrollPosition.BEGINNING, folio.getScrollPosition());
        assertEquals(1, shownColumn(activity).getChildCount());
        assertFalse(menu.findItem(R.id.folioview_menu_back).isVisible());

        // The options item, though not in the menu, still opens a dialog with the folio and
        // article ids and an OK button.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.folioview_menu_options));
        assertEquals("Folio ID: folio\nArticle ID: a0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("OK", ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Home starts the library activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(LibraryActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseStoresTheFolioWithItsReadingPosition() throws Exception
    {
        libraryFolio(BOTH, TestFolios.RASTER_ARTICLE, TestFolios.RASTER_ARTICLE).setScrollPosition(_key, new ScrollPosition(1));
        // Pausing stores the folio, so a new model read from the persistence manager shows focus
        // index 1.
        Robolectric.buildActivity(FolioActivity.class, byId("f1")).setup().pause();
        final Object persistence = TestFolios.get("_persistenceManager");
        TestFolios.await(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                Folio stored = new LibraryModel((com.prilano.COSMETICS.persistence.PersistenceManager) persistence).getFolios().get("f1");
                return stored != null && stored.getScrollPosition().getFocusIndex() == 1;
            }
        });
    }

    @Test
    public void finishesWhenItsStorageGoesAway() throws Exception
    {
        // The folio lives on the external volume, which the next lines unmount.
        libraryFolio(BOTH, TestFolios.RASTER_ARTICLE).setVolumeId(_key, "external");
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, byId("f1")).setup().get();
        assertFalse(activity.isFinishing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The state is set before the broadcast, so the activity sees storage gone and finishes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        awaitFinishing(activity);
    }

    @Test
    public void requestsTheFolioOrientationAndRecreatesWhenItChanges() throws Exception
    {
        libraryFolio("id=\"f1\" orientation=\"portrait\"", TestFolios.RASTER_ARTICLE);
        libraryFolio("id=\"f2\" orientation=\"both\"", TestFolios.RASTER_ARTICLE);
        libraryFolio("id=\"f3\" orientation=\"landscape\"", TestFolios.RASTER_ARTICLE);
        // The device starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        // A landscape folio requests sensor landscape, and a folio allowing both requests full
        // sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Robolectric.buildActivity(FolioActivity.class, byId("f3")).create().get().getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, Robolectric.buildActivity(FolioActivity.class, byId("f2")).create().get().getRequestedOrientation());
        // the device turns only once the activity requested it, so it is not resumed before
        ActivityController<FolioActivity> rotating = Robolectric.buildActivity(FolioActivity.class, byId("f1")).create();
        FolioActivity waiting = rotating.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, waiting.getRequestedOrientation());
        // The portrait folio does not match the landscape device, so no content is set yet.
        assertEquals(0, ((ViewGroup) waiting.findViewById(android.R.id.content)).getChildCount());
        RuntimeEnvironment.setQualifiers("+port");
        // Turning the device to portrait and reporting the change makes the controller hold a new
        // activity, which then shows the folio.
        waiting.onConfigurationChanged(waiting.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotSame(waiting, rotating.get());
        awaitShown(rotating.get());

        ActivityController<FolioActivity> controller = Robolectric.buildActivity(FolioActivity.class, byId("f2")).setup();
        FolioActivity shown = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        // Even a folio allowing both orientations recreates the activity when the orientation
        // changes.
        shown.onConfigurationChanged(shown.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotSame(shown, controller.get());

        FolioActivity current = controller.get();
        // A new intent naming another folio also recreates the activity.
        controller.newIntent(byId("f1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(current, controller.get());
    }
}
