/*
 * Gesture callbacks for the folio view: single taps outside any clickable view under the root, and
 * all double taps, are forwarded to a settable listener. Scale callbacks accept every event
 * without acting on it. Without a listener nothing is forwarded; without a root no view counts as
 * clickable, so every single tap goes to the listener.
 */
package com.prilano.COSMETICS.folioview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Listens to the folio view's gestures: a single tap that no clickable view under it within the
 * root takes goes to the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener
{
    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledListener;

    @Inject
    public FolioViewGestureListener()
    {
    }

    public void setRoot(View root)
    {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
    {
        _unhandledListener = listener;
    }

    /**
     * Called on every lift of the last finger.
     */
    public boolean onUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning true makes the detector report each down event as handled.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Raw screen coordinates are checked against each view's global visible rect; a tap on a
        // clickable view is left to that view.
        if (_unhandledListener != null && !isOverClickableView(_root, (int) e.getRawX(), (int) e.getRawY()))
        {
            return _unhandledListener.onSingleTapConfirmed(e);
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        return _unhandledListener != null && _unhandledListener.onDoubleTap(e);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // True tells the detector the event was used, so each scale factor is measured from the
        // previous event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }

    private static boolean isOverClickableView(View view, int x, int y)
    {
        // Invisible or gone views, and all their children, never count.
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return false;
        }
        Rect bounds = new Rect();
        if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y))
        {
            return false;
        }
        // A clickable view counts as soon as the point is inside it, without looking at its
        // children; otherwise children are searched depth first and the first hit ends the search.
        if (view.isClickable())
        {
            return true;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (isOverClickableView(group.getChildAt(i), x, y))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
