/*
 * Tests how ContentFactory turns article tiles into views and how those views move through their
 * ready states. Each test writes a small folio into the temporary folder, parses it through the
 * operation factory on the calling thread, builds the content for one tile inside a plain activity
 * and waits on the lifecycle delegate's ready state. Raster and PDF tiles become CrossfadeViews
 * whose child count shows which layers were built, and an HTML tile becomes an HtmlAssetView
 * loaded at the article's named anchor. Another test drives ContentReadyHandler with two bare
 * items, and the last checks how releasing resources treats cached bitmaps.
 */
package com.prilano.COSMETICS.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prilano.COSMETICS.content.delegates.ContentLifecycleDelegate;
import com.prilano.COSMETICS.content.delegates.IContentLifecycle.ReadyState;
import com.prilano.COSMETICS.folioview.TestFolios;
import com.prilano.COSMETICS.foliomodel.Tile;
import com.prilano.COSMETICS.image.BitmapFactory;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.library.operation.OperationFactory;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.signal.SignalFactory;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
    @Rule public TemporaryFolder _temp = new TemporaryFolder();

    private ContentFactory _contentFactory;
    private ActivityController<Activity> _controller;
    private Activity _activity;

    @Before
    public void setUp() throws Exception
    {
        _contentFactory = TestFolios.get("_contentFactory");
        // setup runs the activity through create, start and resume, so views set as its content
        // attach to a window.
        _controller = Robolectric.buildActivity(Activity.class).setup();
        _activity = _controller.get();
    }

    /**
     * The first article of a parsed folio of the given articles.
     */
    private Article parse(String... articleXmls) throws Exception
    {
        // Every test writes to the same root of its own temporary folder, with a folio of id f1.
        Folio folio = TestFolios.read(TestFolios.write(_temp.getRoot(), "id=\"f1\"", articleXmls));
        // The inline executor runs the parse of part 0 at once, so the articles exist when the
        // next line reads them.
        TestFolios.<OperationFactory>get("_operationFactory").createFolioParse(folio, 0).start(new Executor()
        {
            @Override
            public void execute(Runnable runnable)
            {
                runnable.run();
            }
        });
        return folio.getArticles().get(0);
    }

    private static void awaitState(final IContent content, final ReadyState state) throws Exception
    {
        TestFolios.await(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Polled until the content's delegate reports exactly the wanted state.
                return content.getLifecycleDelegate().getReadyState() == state;
            }
        });
    }

    @Test
    public void aRasterTileFadesItsForegroundInOverItsThumbnail() throws Exception
    {
        Article article = parse(TestFolios.RASTER_ARTICLE);
        CrossfadeView view = (CrossfadeView) _contentFactory.contentForTile(article, article.getTiles().get(0), _activity);
        // Child 0 is the thumbnail and child 1 the foreground, which starts fully transparent.
        assertEquals(2, view.getChildCount());
        ImageView foreground = (ImageView) view.getChildAt(1);
        assertEquals(0f, foreground.getAlpha(), 0f);

        // Attaching the view to the activity starts its loading.
        _activity.setContentView(view);
        awaitState(view, ReadyState.READY_TO_DISPLAY);
        assertNotNull(foreground.getDrawable());
        // The thumbnail layer is itself content and reaches READY_TO_DISPLAY on its own.
        awaitState((IContent) view.getChildAt(0), ReadyState.READY_TO_DISPLAY);

        // Replacing the content view detaches the crossfade view, which drops the foreground image
        // and returns to NOT_LOADED.
        _activity.setContentView(new View(_activity));
        assertNull(foreground.getDrawable());
        assertSame(ReadyState.NOT_LOADED, view.getLifecycleDelegate().getReadyState());
    }

    @Test
    public void noTileOrAnUnknownContentGivesNothingAndNoThumbnailNoBackground() throws Exception
    {
        // The tiles are a video, a raster without thumbnail and a PDF without thumbnail.
        Article article = parse("<article><tile type=\"video\" src=\"a.mp4\"/><tile type=\"raster\" src=\"page.png\"/><tile type=\"pdf\" src=\"page.pdf\"/></article>");
        // A null tile and a video tile both give null content.
        assertNull(_contentFactory.contentForTile(article, null, _activity));
        assertNull(_contentFactory.contentForTile(article, article.getTiles().get(0), _activity));
        // Without a thumbnail the raster tile has only its foreground, and the PDF tile two
        // layers.
        assertEquals(1, ((CrossfadeView) _contentFactory.contentForTile(article, article.getTiles().get(1), _activity)).getChildCount());
        assertEquals(2, ((CrossfadeView) _contentFactory.contentForTile(article, article.getTiles().get(2), _activity)).getChildCount());
    }

    @Test
    public void aPdfTileIsBuiltWithThreeLayersAndItsRenderFailureIsLogged() throws Exception
    {
        Article article = parse("<article><tile type=\"pdf\" src=\"page.pdf\" thumbnail=\"thumb.png\"/></article>");
        // Invalid data at the tile's source path inside the article folder a0 makes rendering
        // fail.
        TestFolios.writeFile(new java.io.File(_temp.getRoot(), "folio/a0/page.pdf"), "not a pdf");
        CrossfadeView view = (CrossfadeView) _contentFactory.contentForTile(article, article.getTiles().get(0), _activity);
        // With a thumbnail the PDF tile is built with three layers.
        assertEquals(3, view.getChildCount());
        _activity.setContentView(view);
        awaitState((IContent) view.getChildAt(0), ReadyState.READY_TO_DISPLAY);
        TestFolios.await(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FOLIO_VIEW"))
                {
                    // Only a FOLIO_VIEW entry starting with "Cannot render" and carrying the
                    // exception counts.
                    if (item.msg.startsWith("Cannot render") && item.throwable != null)
                    {
                        return true;
                    }
                }
                return false;
            }
        });
        // After the render failure the view stays LOADING and never reaches READY_TO_DISPLAY.
        assertSame(ReadyState.LOADING, view.getLifecycleDelegate().getReadyState());
    }

    @Test
    public void anHtmlTileLoadsAtItsAnchorAndFollowsItsActivity() throws Exception
    {
        Article article = parse("<article><tile type=\"html\" src=\"index.html\"/></article>");
        // The anchor is set with the library's modification key, which Article setters take.
        article.setNamedAnchor(TestFolios.<LibraryModel>get("_libraryModel").getModificationKey(), "part2");
        HtmlAssetView view = (HtmlAssetView) _contentFactory.contentForTile(article, article.getTiles().get(0), _activity);
        // Building the view consumes the anchor, so reading it again gives null.
        assertNull(article.getAndResetNamedAnchor());
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("folio/a0/index.html#part2"));
        // No JavaScript interface is registered under that name on this view.
        assertNull(shadowOf(view).getJavascriptInterface(HtmlAssetView.JS_INTERFACE_NAME));

        // Calling onPageFinished by hand stands for the page load completing, which moves the view
        // to READY_TO_DISPLAY.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertSame(ReadyState.READY_TO_DISPLAY, view.getLifecycleDelegate().getReadyState());

        _activity.setContentView(view);
        // Pausing and resuming the activity pauses and resumes the attached web view.
        _controller.pause();
        assertTrue(shadowOf(view).wasOnPauseCalled());
        _controller.resume();
        assertTrue(shadowOf(view).wasOnResumeCalled());
    }

    private static class Item implements IContent
    {
        /**
         * Items have no view, so the test sets their ready states directly through this delegate.
         */
        final ContentLifecycleDelegate _delegate = new ContentLifecycleDelegate(this, new SignalFactory());

        @Override
        public ContentLifecycleDelegate getLifecycleDelegate()
        {
            return _delegate;
        }
    }

    @Test
    public void theReadyHandlerShowsOnceAllAreReadyAndStopsWhenDisabled()
    {
        Item first = new Item();
        Item second = new Item();
        first._delegate.setReadyState(ReadyState.READY_TO_DISPLAY);
        final List<String> events = new ArrayList<String>();
        // LOADING is reached by LOADING and by READY_TO_DISPLAY, declared after it
        ContentReadyHandler handler = new ContentReadyHandler("key", Arrays.<IContent>asList(first, second), new ContentReadyHandler.ContentReadyListener()
        {
            @Override
            public void onHideContent(Object key)
            {
                events.add("hide");
            }

            @Override
            public void onShowContent(Object key)
            {
                events.add("show");
            }
        }, ReadyState.LOADING, new ThreadUtils());
        // Only first is ready at construction, so nothing is shown yet.
        assertTrue(events.isEmpty());
        // Once both items reach at least LOADING the listener is told to show, once.
        second._delegate.setReadyState(ReadyState.LOADING);
        assertEquals("[show]", events.toString());
        // One item falling below the threshold makes the listener hide.
        first._delegate.setReadyState(ReadyState.NOT_LOADED);
        assertEquals("[show, hide]", events.toString());
        // When disabled, later state changes reach the listener no more.
        handler.setEnabled(false);
        first._delegate.setReadyState(ReadyState.READY_TO_DISPLAY);
        assertEquals("[show, hide]", events.toString());
    }

    @Test
    public void releasingResourcesFreesTheKeptBitmaps() throws Exception
    {
        Article article = parse(TestFolios.RASTER_ARTICLE);
        Tile tile = article.getTiles().get(0);
        BitmapFactory bitmaps = TestFolios.get("_bitmapFactory");
        Bitmap first = bitmaps.decode(tile.content.uri);
        // Decoding the same URI twice returns the cached bitmap.
        assertSame(first, bitmaps.decode(tile.content.uri));
        // Releasing with true recycles the cached bitmap, and the next decode makes a new one.
        bitmaps.releaseResources(true);
        assertTrue(first.isRecycled());
        assertNotSame(first, bitmaps.decode(tile.content.uri));

        RendererFactory renderers = TestFolios.get("_rendererFactory");
        // The cast holds because the tile of RASTER_ARTICLE has raster content.
        Renderer renderer = renderers.rendererForAsset(article, (com.prilano.COSMETICS.foliomodel.RasterAsset) tile.content);
        Bitmap rendered = renderer.render();
        renderers.releaseResources();
        // After releasing both factories, with false for the bitmaps, rendering again gives a new
        // bitmap and the earlier one is left unrecycled.
        bitmaps.releaseResources(false);
        assertNotSame(rendered, renderer.render());
        assertFalse(rendered.isRecycled());
    }
}
