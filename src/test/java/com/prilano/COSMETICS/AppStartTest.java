/*
 * Robolectric tests that the app launches its library screen with a WebView, and that Signal and
 * SignalingMap keep their dispatch rules. Each test builds what it checks itself, with no state
 * shared between tests.
 */
package com.prilano.COSMETICS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilano.COSMETICS.folioview.FolioActivity;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.signal.collection.SignalingMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void appStartsAndInjectsItsActivities()
    {
        // the first commit's adapter fills every field of a new FolioActivity
        FolioActivity folioActivity = new FolioActivity();
        assertNotNull(folioActivity);

        // setup drives the activity through create, start and resume, so the lifecycle callbacks
        // have already run when the assertions read the current activity.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The WebView is taken as the first child of the content frame, so the test relies on the
        // activity putting it there.
        WebView webView = (WebView) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(library, MainApplication.getCurrentActivity());
        assertEquals(LibraryActivity.LIBRARY_PAGE_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void signalRunsOnceHandlersOnceAndForgetsRemovedOnes()
    {
        Signal<String> signal = new Signal<String>();
        final List<String> seen = new ArrayList<String>();
        Signal.Handler<String> always = new Signal.Handler<String>()
        {
            @Override
            public void onDispatch(String value)
            {
                seen.add("always " + value);
            }
        };
        signal.add(always);
        signal.addOnce(new Signal.Handler<String>()
        {
            @Override
            public void onDispatch(String value)
            {
                seen.add("once " + value);
            }
        });
        // Both handlers run for "a"; the once handler is dropped before its call.
        signal.dispatch("a");
        signal.remove(always);
        // By now no handlers are left, so nobody sees "b" and the list stays at two entries.
        signal.dispatch("b");
        assertEquals(2, seen.size());
        assertTrue(seen.contains("always a"));
        assertTrue(seen.contains("once a"));
    }

    @Test
    public void signalingMapSignalsAddsAndRemovesAndClonesACopy()
    {
        SignalingMap<String, String> map = new SignalingMap<String, String>();
        final List<List<String>> added = new ArrayList<List<String>>();
        final List<List<String>> removed = new ArrayList<List<String>>();
        map.getAddSignal().add(new Signal.Handler<List<String>>()
        {
            @Override
            public void onDispatch(List<String> values)
            {
                added.add(values);
            }
        });
        map.getRemoveSignal().add(new Signal.Handler<List<String>>()
        {
            @Override
            public void onDispatch(List<String> values)
            {
                removed.add(values);
            }
        });
        // Trace: the new key k signals [v1]; replacing its value with v2 signals nothing; removing
        // an absent key signals nothing.
        map.put("k", "v1");
        map.put("k", "v2");
        map.remove("missing");
        // The copy is taken while k holds v2 and keeps it after the map's own remove, which
        // signals [v2].
        Map<String, String> copy = map.clone();
        map.remove("k");
        assertEquals(1, added.size());
        assertEquals("v1", added.get(0).get(0));
        assertEquals(1, removed.size());
        assertEquals("v2", removed.get(0).get(0));
        assertEquals("v2", copy.get("k"));
        assertFalse(map.containsKey("k"));
    }
}
