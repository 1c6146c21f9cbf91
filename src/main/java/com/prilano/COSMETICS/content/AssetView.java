/*
 * Displays the bitmap made by its Renderer and reports progress through a
 * ContentLifecycleDelegate. Attaching to a window sets LOADING and starts rendering on the
 * background executor. The result is posted back to the UI thread and shown only if the view is
 * still attached, and then the state becomes READY_TO_DISPLAY. Detaching clears the image,
 * releases the renderer's bitmap and returns to NOT_LOADED, so each new attachment renders again.
 */
package com.prilano.COSMETICS.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.content.delegates.ContentLifecycleDelegate;
import com.prilano.COSMETICS.content.delegates.IContentLifecycle;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.foliomodel.Asset;
import com.prilano.COSMETICS.signal.SignalFactory;
import com.prilano.COSMETICS.utils.concurrent.BackgroundExecutor;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Shows an asset's image: renders it off the UI thread once attached, is ready to display once
 * it shows it, and releases it when detached.
 */
public class AssetView extends ImageView implements IContent
{
    @Inject BackgroundExecutor _executor;
    @Inject ThreadUtils _threadUtils;

    private final Asset _asset;
    private final Renderer _renderer;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    public AssetView(Context context, Asset asset, Renderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
    {
        super(context);
        // Needs the graph built by MainApplication, and fills _executor and _threadUtils before
        // onAttachedToWindow uses them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _asset = asset;
        _renderer = renderer;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Set before rendering starts, so handlers hear LOADING even when the render then fails.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.LOADING);
        _executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // render caches its result, so a second call before release returns the same
                    // bitmap without drawing again.
                    final Bitmap bitmap = _renderer.render();
                    _threadUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The view may have been detached while the bitmap was rendering.
                            // Skipping here keeps a released bitmap out of the view and leaves the
                            // NOT_LOADED state set by onDetachedFromWindow.
                            if (isAttachedToWindow())
                            {
                                setImageBitmap(bitmap);
                                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    // Errors are only logged, and the state stays LOADING.
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "Cannot render %s", _asset.uri);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The view drops its reference first, so it no longer draws the bitmap the renderer lets
        // go of next.
        setImageDrawable(null);
        _renderer.release();
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_LOADED);
    }
}
