/*
 * Checks the folio model against real files that TestFolios writes into a temporary folder. It
 * covers reading Folio.xml, background parsing of articles in focus order, the library's persist
 * and reload round trip, the rule that only the library's ModificationKey may change a folio, the
 * Operation life cycle, and ScrollPosition equality. Singletons such as the operation factory,
 * executor, library and persistence manager come from the app's injection graph through
 * TestFolios.get, so tests in this class share them.
 */
package com.prilano.COSMETICS.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.prilano.COSMETICS.folioview.TestFolios;
import com.prilano.COSMETICS.foliomodel.HtmlAsset;
import com.prilano.COSMETICS.foliomodel.PdfAsset;
import com.prilano.COSMETICS.foliomodel.RasterAsset;
import com.prilano.COSMETICS.foliomodel.SupportedOrientations;
import com.prilano.COSMETICS.foliomodel.parser.FolioReaderException;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.ScrollPosition;
import com.prilano.COSMETICS.model.vo.FolioDescriptor;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolioModelTest
{
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed "folio" folder
     * from TestFolios.write does not collide between tests.
     */
    @Rule public TemporaryFolder _temp = new TemporaryFolder();

    /**
     * Runs work on the calling thread, so start returns only after doWork and the done signal have
     * run, and assertions can follow it at once.
     */
    private static final Executor INLINE = new Executor()
    {
        @Override
        public void execute(Runnable runnable)
        {
            runnable.run();
        }
    };

    @Test
    public void readsAFolioFromItsFolder() throws Exception
    {
        // Two articles are written. Their count should match the size of the parts map, and the
        // folio's local storage id is the folder name "folio".
        File root = TestFolios.write(_temp.getRoot(), "id=\"f1\" orientation=\"landscape\" bindingDirection=\"right\" productId=\"p1\" free=\"true\"",
                TestFolios.RASTER_ARTICLE, TestFolios.RASTER_ARTICLE);
        Folio folio = TestFolios.read(root);
        assertEquals("f1", folio.getId());
        assertEquals(SupportedOrientations.LANDSCAPE_ONLY, folio.getOrientation());
        assertTrue(folio.isRightBinding());
        assertEquals("p1", folio.getProductId());
        assertTrue(folio.isFree());
        assertEquals("Article 1", folio.getArticles().get(1).getTitle());
        assertEquals("a1", folio.getArticles().get(1).getLocalStorageId());
        assertEquals(2, folio.getPartsMap().size());
        assertSame(ScrollPosition.BEGINNING, folio.getScrollPosition());
        assertEquals("folio", folio.getLocalStorageId());
    }

    @Test
    public void refusesMalformedFoliosAndFoliosWithoutId() throws Exception
    {
        // The first body is left unclosed, and the second is well formed but has no id.
        for (String xml : new String[] { "<folio id=\"f1\">", "<folio orientation=\"both\"/>" })
        {
            // Each case gets its own folder, so the second Folio.xml cannot read back the first.
            File root = _temp.newFolder();
            TestFolios.writeFile(new File(root, "Folio.xml"), xml);
            try
            {
                TestFolios.read(root);
                // fail throws an AssertionError, which the catch below does not take, so a folio
                // that parses makes the test fail.
                fail(xml);
            }
            catch (FolioReaderException expected)
            {
            }
        }
    }

    @Test
    public void parsesTheFocusArticleFirstThenTheOthers() throws Exception
    {
        // The middle article is marked trusted and mixes an html tile with a pdf tile, unlike the
        // two raster articles around it.
        File root = TestFolios.write(_temp.getRoot(), "id=\"f1\" orientation=\"both\"",
                TestFolios.RASTER_ARTICLE,
                "<article trusted=\"true\"><tile type=\"html\" src=\"index.html\"/><tile type=\"pdf\" src=\"page.pdf\" thumbnail=\"thumb.png\"/></article>",
                TestFolios.RASTER_ARTICLE);
        Folio folio = TestFolios.read(root);
        final List<String> order = new ArrayList<String>();
        for (Article article : folio.getArticles())
        {
            // Records the order in which each article's tiles are filled in.
            article.getTilesChangedSignal().add(new Signal.Handler<Article>()
            {
                @Override
                public void onDispatch(Article value)
                {
                    order.add(value.getId());
                }
            });
        }
        // A focus index of 1 should parse a1 first, then the rest in order, giving [a1, a0, a2].
        final FolioParse parse = TestFolios.<OperationFactory>get("_operationFactory").createFolioParse(folio, 1);
        final List<Object> done = new ArrayList<Object>();
        parse.getWorkDoneSignal().add(new Signal.Handler<Operation<FolioParse.Progress>>()
        {
            @Override
            public void onDispatch(Operation<FolioParse.Progress> value)
            {
                done.add(value);
            }
        });
        // The graph's executor may run the parse off this thread. await keeps idling the main
        // looper until the done signal has been seen, or fails after five seconds.
        parse.start(TestFolios.<Executor>get("_executor"));
        TestFolios.await(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !done.isEmpty();
            }
        });
        assertSame(parse, done.get(0));
        assertNull(parse.getThrowable());
        assertEquals("[a1, a0, a2]", order.toString());
        Article second = folio.getArticles().get(1);
        assertTrue(second.isTrustedContent());
        assertTrue(second.getTiles().get(0).content instanceof HtmlAsset);
        assertTrue(second.getTiles().get(1).content instanceof PdfAsset);
        // A tile's src is resolved against its own article folder.
        assertEquals(Uri.fromFile(new File(root, "a1/page.pdf")), second.getTiles().get(1).content.uri);
        assertTrue(folio.getArticles().get(0).getTiles().get(0).browseThumbnail instanceof RasterAsset);
    }

    @Test
    public void theLibraryKeepsItsFoliosWithTheirState() throws Exception
    {
        LibraryModel library = TestFolios.get("_libraryModel");
        ModificationKey key = library.getModificationKey();
        // Every setter takes the library's key, because a folio refuses changes under any other
        // key.
        Folio folio = TestFolios.read(TestFolios.write(_temp.getRoot(), "id=\"f1\" productId=\"p1\"", TestFolios.RASTER_ARTICLE));
        folio.setInstalled(key, true);
        folio.setVolumeId(key, "internal");
        folio.setScrollPosition(key, new ScrollPosition(0));
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.entitlementType = "subscription";
        descriptor.subscriberId = "s1";
        folio.updateWith(key, descriptor);
        library.getFolios().put(folio.getId(), folio);
        library.persist();

        PersistenceManager persistence = TestFolios.get("_persistenceManager");
        // A fresh LibraryModel over the same persistence proves the state was stored, not just
        // held in memory. isViewable was never set, so it reads back false.
        Folio loaded = new LibraryModel(persistence).getFolios().get("f1");
        assertTrue(loaded.isInstalled());
        assertFalse(loaded.isViewable());
        assertEquals("internal", loaded.getVolumeId());
        assertEquals(new ScrollPosition(0), loaded.getScrollPosition());
        assertEquals("subscription", loaded.getEntitlementType());
        assertEquals("s1", loaded.getSubscriberId());
        assertEquals("a0", loaded.getArticles().get(0).getLocalStorageId());

        // After unpersist, a new model finds no folios at all.
        loaded.unpersist();
        assertTrue(new LibraryModel(persistence).getFolios().isEmpty());
    }

    @Test
    public void onlyTheOwnersKeyChangesAFolioAndUpdatesSignalRealChanges() throws Exception
    {
        Folio folio = TestFolios.read(TestFolios.write(_temp.getRoot(), "id=\"f1\"", TestFolios.RASTER_ARTICLE));
        ModificationKey key = TestFolios.<LibraryModel>get("_libraryModel").getModificationKey();
        try
        {
            // A newly made key is not the owner's, so the change is rejected.
            folio.setViewable(new ModificationKey(), true);
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
        final List<Folio> changes = new ArrayList<Folio>();
        folio.getChangedSignal().add(new Signal.Handler<Folio>()
        {
            @Override
            public void onDispatch(Folio value)
            {
                changes.add(value);
            }
        });
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.entitlementType = "integrator";
        descriptor.subscriberType = "print";
        // The first update changes two fields and returns true, and the identical repeat returns
        // false. A descriptor holding only the matching id changes nothing either and leaves
        // entitlementType as it was. Only the first call signals.
        assertTrue(folio.updateWith(key, descriptor));
        assertFalse(folio.updateWith(key, descriptor));
        FolioDescriptor idOnly = new FolioDescriptor();
        idOnly.id = "f1";
        assertFalse(folio.updateWith(key, idOnly));
        assertEquals("integrator", folio.getEntitlementType());
        assertEquals(1, changes.size());
    }

    @Test
    public void operationsRunOnceKeepTheirThrowableAndSignalTheirEnd() throws Exception
    {
        final List<Object> done = new ArrayList<Object>();
        Operation<Void> failing = new Operation<Void>(true)
        {
            @Override
            protected void doWork() throws Throwable
            {
                throw new IllegalStateException("boom");
            }
        };
        failing.getWorkDoneSignal().add(new Signal.Handler<Operation<Void>>()
        {
            @Override
            public void onDispatch(Operation<Void> value)
            {
                done.add(value);
            }
        });
        // A throw from doWork is kept as the throwable rather than escaping start, and the done
        // signal still fires with the operation itself.
        failing.start(INLINE);
        assertEquals("boom", failing.getThrowable().getMessage());
        assertSame(failing, done.get(0));
        try
        {
            // Even a failed operation cannot be started a second time.
            failing.start(INLINE);
            fail();
        }
        catch (Operation.DoubleStartException expected)
        {
        }

        Operation<Void> cancelled = new Operation<Void>(true)
        {
            @Override
            protected void doWork() throws Throwable
            {
                fail("a cancelled operation does no work");
            }
        };
        // Cancelled before start, so start must skip doWork. If doWork ran, its AssertionError
        // would either escape or show up as the throwable, and the assertNull would catch that.
        cancelled.cancel();
        cancelled.start(INLINE);
        assertNull(cancelled.getThrowable());

        SignOut signOut = TestFolios.<OperationFactory>get("_operationFactory").createSignOut();
        // The sign-out operation is built with the library's own key object, not a copy.
        assertSame(TestFolios.<LibraryModel>get("_libraryModel").getModificationKey(), signOut._key);
    }

    @Test
    public void beginningEqualsOnlyItselfThoughItsFocusIsTheFirstArticle()
    {
        // BEGINNING focuses the first article, yet equals no constructed position, whichever side
        // the comparison starts from. Constructed positions with the same index are equal.
        assertEquals(0, ScrollPosition.BEGINNING.getFocusIndex());
        assertNotEquals(ScrollPosition.BEGINNING, new ScrollPosition(0));
        assertNotEquals(new ScrollPosition(0), ScrollPosition.BEGINNING);
        assertEquals(new ScrollPosition(2), new ScrollPosition(2));
    }
}
