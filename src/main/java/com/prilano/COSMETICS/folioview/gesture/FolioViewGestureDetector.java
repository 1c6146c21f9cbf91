/*
 * Routes each touch event to a scale detector first, then to the base gesture detector only when a
 * two-finger scale is not in progress, while tracking whether a pointer is down and whether a
 * scale happened. ACTION_UP also calls the listener's onUp and schedules clearing the scaling flag
 * 100 ms later on the main looper.
 */
package com.prilano.COSMETICS.folioview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * FolioViewGestureDetector is combination of GestureDetector and ScaleGestureDetector.
 */
@Singleton
public class FolioViewGestureDetector extends GestureDetector {

    private boolean _dpsHandlingPointer = false;
    private boolean _isScaling = false;
    private FolioViewGestureListener _gestureListener;
    private FolioViewScaleGestureDetector _scaleGestureDetector;
    // shared so that a pending reset posted on ACTION_UP can be cancelled on the next ACTION_DOWN
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        super(context, listener);

        if (listener == null) throw new IllegalArgumentException("Listener must not be null.");

        setIsLongpressEnabled(false);
        _gestureListener = listener;
        _scaleGestureDetector = new FolioViewScaleGestureDetector(context, _gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // pass touch events to scale gesture detector
        _scaleGestureDetector.onTouchEvent(event);

        boolean consumed = false;
        // A scale in progress with exactly two pointers consumes the event without passing it to
        // the base detector, so its callbacks do not fire during a pinch; with three pointers the
        // base detector still receives events.
        if (_scaleGestureDetector.isInProgress() && event.getPointerCount() == 2) {
            _isScaling = true;
            consumed = true;
        } else {
            consumed |= super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                _dpsHandlingPointer = true;
                _isScaling = false;
                // Cancelling the pending reset stops a reset posted by the previous lift from
                // clearing a scale that begins within 100 ms.
                _handler.removeCallbacks(_resetIsScaling);
                break;
            case MotionEvent.ACTION_UP:
                consumed |= _gestureListener.onUp(event);
                _dpsHandlingPointer = false;
                // The delay keeps isScaling true briefly after lift, so a check made right after
                // the gesture ends still reports the pinch.
                _handler.postDelayed(_resetIsScaling, 100);
                break;
            case MotionEvent.ACTION_CANCEL:
                _dpsHandlingPointer = false;
                break;
        }
        return consumed;
    }

    public boolean isDpsHandlingPointer() {
        return _dpsHandlingPointer;
    }

    /**
     * The next ACTION_DOWN sets this flag to true again, overriding any value set here.
     */
    public void setDpsHandlingPointer(boolean dpsHandlingPointer) {
        this._dpsHandlingPointer = dpsHandlingPointer;
    }

    public boolean isScaling() {
        return _isScaling;
    }

    private Runnable _resetIsScaling = new Runnable() {
        public void run() {
            _isScaling = false;
        }
    };
}
