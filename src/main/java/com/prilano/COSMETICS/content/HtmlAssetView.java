/*
 * Loads an HTML asset's URI, plus "#" and the anchor when one is given, into a WebView with
 * JavaScript enabled. Its lifecycle delegate is set to LOADING at construction and to
 * READY_TO_DISPLAY when the page finishes. When the trusted argument is true, a ReadingApiMediator
 * is exposed to the page as nativeBridge. While the view is attached, it follows the pause and
 * resume signals of the activity lifecycle service and passes them to the WebView's onPause and
 * onResume, only for the activity that is its own context.
 */
package com.prilano.COSMETICS.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilano.COSMETICS.content.delegates.ContentLifecycleDelegate;
import com.prilano.COSMETICS.content.delegates.IContentLifecycle;
import com.prilano.COSMETICS.foliomodel.HtmlAsset;
import com.prilano.COSMETICS.jsapi.ReadingApiMediator;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.signal.SignalFactory;
import com.prilano.COSMETICS.utils.ActivityLifecycleService;

/**
 * Shows an HTML asset, at its named anchor when one is given; ready to display once the page
 * finishes. Trusted content gets the reading API. Pauses and resumes with its activity.
 */
public class HtmlAssetView extends WebView implements IContent
{
    /**
     * The library screen uses the same name, so page scripts reach either mediator the same way.
     */
    public static final String JS_INTERFACE_NAME = "nativeBridge";

    private final ContentLifecycleDelegate _lifecycleDelegate;
    private final ActivityLifecycleService _activityLifecycleService;
    private final Signal.Handler<Activity> _pauseHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            // The signal fires for any activity. Comparing with getContext keeps another
            // activity's pause from pausing this view, and it matches only when the view was built
            // with the activity itself as its context.
            if (activity == getContext())
            {
                onPause();
            }
        }
    };
    private final Signal.Handler<Activity> _resumeHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            if (activity == getContext())
            {
                onResume();
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor, boolean trusted, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
        getSettings().setJavaScriptEnabled(true);
        // Without the flag no native interface is added, so the page's scripts have no bridge.
        if (trusted)
        {
            addJavascriptInterface(new ReadingApiMediator(this), JS_INTERFACE_NAME);
        }
        // The client is set before loadUrl, so onPageFinished is caught for this first load.
        setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // This runs on every page finish, including later navigations. setReadyState
                // ignores a state it already holds, so repeats dispatch nothing.
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
            }
        });
        _activityLifecycleService = activityLifecycleService;
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.LOADING);
        loadUrl(namedAnchor == null ? asset.uri.toString() : asset.uri + "#" + namedAnchor);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Handlers are added on attach and removed on detach, so the signals keep no reference to
        // a view that has left its window.
        _activityLifecycleService.getPauseSignal().add(_pauseHandler);
        _activityLifecycleService.getResumeSignal().add(_resumeHandler);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        _activityLifecycleService.getPauseSignal().remove(_pauseHandler);
        _activityLifecycleService.getResumeSignal().remove(_resumeHandler);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }
}
