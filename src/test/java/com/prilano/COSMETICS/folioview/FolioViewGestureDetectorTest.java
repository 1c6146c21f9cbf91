/*
 * Drives FolioViewGestureDetector with hand-built touchscreen events under Robolectric, checking
 * that a two-finger pinch is counted as scaling and never as a tap, while a later lone tap is. The
 * anonymous listener counts onUp and onScale calls, and the handler set as its unhandled
 * double-tap listener counts confirmed single taps. Time moves only when the test idles the
 * shadowed main looper.
 */
package com.prilano.COSMETICS.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector;
import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolioViewGestureDetectorTest
{
    /**
     * Instance fields, so each test starts them at zero.
     */
    private int _ups;
    private int _scales;
    private int _taps;

    /**
     * Builds an event with one finger per x value, with pointer ids 0, 1, ... in order and every y
     * at 300. Down time and event time are both the current uptime, so event(ACTION_MOVE, 190,
     * 270) moves two fingers.
     */
    private static MotionEvent event(int action, float... xs)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void aPinchGoesToTheScaleDetectorAloneAndTapsReachTheListener()
    {
        FolioViewGestureListener listener = new FolioViewGestureListener()
        {
            @Override
            public boolean onUp(MotionEvent e)
            {
                _ups++;
                return false;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                _scales++;
                return true;
            }
        };
        listener.setUnhandledOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                _taps++;
                return true;
            }
        });
        FolioViewGestureDetector detector = new FolioViewGestureDetector(RuntimeEnvironment.getApplication(), listener);

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200));
        // The second finger goes down at pointer index 1, 60 pixels right of the first.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 260));
        // Each step moves both fingers 10 outward, so the gap grows from 60 to 260 over the ten
        // moves.
        for (int i = 1; i <= 10; i++)
        {
            detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200 - 10 * i, 260 + 10 * i));
        }
        assertTrue(detector.isScaling());
        assertTrue(_scales > 0);
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 360));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 100));
        assertEquals(1, _ups);
        // The detector keeps reporting scaling after the last finger lifts: still true 50 ms
        // later, false by 110 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(detector.isScaling());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertFalse(detector.isScaling());
        assertEquals(0, _taps);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 50));
        // The tap is confirmed only once the looper runs on past the first idle, hence 500 ms. Its
        // up also reaches onUp, making two ups in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, _taps);
        assertEquals(2, _ups);
    }
}
