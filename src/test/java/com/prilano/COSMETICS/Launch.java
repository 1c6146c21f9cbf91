package com.prilano.COSMETICS;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilano.COSMETICS.jsapi.JsApiMediator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its Android host here, and prints what it shows. Run by the
 * README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("LibraryActivity shows " + shadowOf(webView).getLastLoadedUrl());
        // Robolectric runs no JavaScript: do the library page's part of the bridge
        JsApiMediator bridge = (JsApiMediator) shadowOf(webView).getJavascriptInterface(LibraryActivity.JS_INTERFACE_NAME);
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}}");
        bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"library\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("The page is told: " + shadowOf(webView).getLastLoadedUrl());
    }
}
