/*
 * Stacks up to three AssetViews, each filling the frame, in background, foreground, viewport
 * order. The foreground starts transparent. A handler on its lifecycle delegate fades it to opaque
 * when it reaches READY_TO_DISPLAY, hides it again for any other state, and copies each state to
 * this view's own delegate. With no foreground nothing sets this view's state, so it stays
 * NOT_LOADED.
 */
package com.prilano.COSMETICS.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.prilano.COSMETICS.content.delegates.ContentLifecycleDelegate;
import com.prilano.COSMETICS.content.delegates.IContentLifecycle;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.signal.SignalFactory;

/**
 * Stacks a tile's layers (any may be null): the foreground fades in over the background once it
 * is ready, and the view is as ready as its foreground.
 */
public class CrossfadeView extends FrameLayout implements IContent
{
    private static final int DEFAULT_FADE_DURATION_MS = 300;

    private final AssetView _foreground;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView background, AssetView foreground, AssetView viewport, SignalFactory signalFactory, int fadeDurationMs)
    {
        super(context);
        _foreground = foreground;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
        // Any negative value means the 300 ms default. Zero is kept and makes the fade immediate.
        final int duration = fadeDurationMs < 0 ? DEFAULT_FADE_DURATION_MS : fadeDurationMs;
        // The order of addView is the drawing order, so the viewport draws on top and the
        // background at the bottom.
        for (View layer : new View[] { background, foreground, viewport })
        {
            if (layer != null)
            {
                addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (foreground != null)
        {
            foreground.setAlpha(0f);
            // The handler runs on every state change, not only on readiness, so both branches
            // below are needed.
            foreground.getLifecycleDelegate().addReadyToDisplayHandler(new Signal.Handler<IContent>()
            {
                @Override
                public void onDispatch(IContent content)
                {
                    IContentLifecycle.ReadyState state = content.getLifecycleDelegate().getReadyState();
                    if (state == IContentLifecycle.ReadyState.READY_TO_DISPLAY)
                    {
                        // With the default duration the alpha goes from 0 to 1 over 300 ms. The
                        // animation starts without an explicit start call.
                        _foreground.animate().alpha(1f).setDuration(duration);
                    }
                    else
                    {
                        _foreground.setAlpha(0f);
                    }
                    // Forwarded after the alpha change, so this view's handlers run once the
                    // foreground is already fading in or hidden.
                    _lifecycleDelegate.setReadyState(state);
                }
            });
        }
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }
}
