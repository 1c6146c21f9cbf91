/*
 * A platform pinch detector that reports to the folio view's gesture listener, which accepts every
 * scale event.
 */
package com.prilano.COSMETICS.folioview.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * The pinch detector of the folio view.
 */
public class FolioViewScaleGestureDetector extends ScaleGestureDetector
{
    public FolioViewScaleGestureDetector(Context context, FolioViewGestureListener listener)
    {
        super(context, listener);
    }
}
