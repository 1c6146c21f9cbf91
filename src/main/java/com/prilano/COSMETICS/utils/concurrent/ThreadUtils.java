package com.prilano.COSMETICS.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the UI thread through a main-looper Handler.
 */
@Singleton
public class ThreadUtils
{
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils()
    {
    }

    public boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the UI thread, and posts from any other.
     */
    public void runOnUiThread(Runnable runnable)
    {
        if (isMainThread())
        {
            runnable.run();
        }
        else
        {
            _handler.post(runnable);
        }
    }

    public void postOnUiThread(Runnable runnable, long delayMs, boolean removePending)
    {
        if (removePending)
        {
            _handler.removeCallbacks(runnable);
        }
        _handler.postDelayed(runnable, delayMs);
    }
}
