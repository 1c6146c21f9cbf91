package com.prilano.COSMETICS;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilano.COSMETICS.folioview.FolioActivity;
import com.prilano.COSMETICS.jsapi.JsApiMediator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its Android host here, and prints what it shows: the library
 * screen, or with -Dfolio=<folder> the reader screen on that folio folder. Run by the README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        String folioDir = System.getProperty("folio");
        if (folioDir != null)
        {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra("folio_dir", new File(folioDir).getAbsolutePath());
            // as on a device, an activity that finishes in onCreate is never started or resumed
            ActivityController<FolioActivity> controller = Robolectric.buildActivity(FolioActivity.class, intent).create();
            if (!controller.get().isFinishing())
            {
                controller.start().postCreate(null).resume().visible();
            }
            FolioActivity reader = controller.get();
            for (int i = 0; i < 100 && !reader.isFinishing(); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println(reader.isFinishing() ? "FolioActivity finished: " + ShadowToast.getTextOfLatestToast()
                    : "FolioActivity shows " + ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0));
            return;
        }
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("LibraryActivity shows " + shadowOf(webView).getLastLoadedUrl());
        // Robolectric runs no JavaScript: do the library page's part of the bridge
        JsApiMediator bridge = (JsApiMediator) shadowOf(webView).getJavascriptInterface(LibraryActivity.JS_INTERFACE_NAME);
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}}");
        bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"library\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The page is told: " + shadowOf(webView).getLastLoadedUrl());
    }
}
