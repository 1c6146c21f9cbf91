/*
 * Shows and hides the activity's action bar, hiding it again HUD_TIMEOUT_MS after each show
 * through a posted runnable; an activity without an action bar makes every call do nothing.
 */
package com.prilano.COSMETICS.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;

import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

/**
 * The HUD: the action bar, with home shown as up. Once shown, its timer hides it again.
 */
public class HudViewController
{
    static final long HUD_TIMEOUT_MS = 3000;

    private final ActionBar _actionBar;
    private final ThreadUtils _threadUtils;
    /**
     * The same instance is posted each time, so every timer ends in hideHud.
     */
    private final Runnable _hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideHud();
        }
    };

    HudViewController(Activity activity, ThreadUtils threadUtils)
    {
        // Null for activities without an action bar, which every method checks.
        _actionBar = activity.getActionBar();
        _threadUtils = threadUtils;
        if (_actionBar != null)
        {
            _actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showHud()
    {
        if (_actionBar != null)
        {
            _actionBar.show();
            startHudTimer();
        }
    }

    public void hideHud()
    {
        if (_actionBar != null)
        {
            _actionBar.hide();
        }
    }

    public boolean hudIsVisible()
    {
        return _actionBar != null && _actionBar.isShowing();
    }

    public void startHudTimer()
    {
        // Schedules the hide 3000 ms from now.
        _threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
    }
}
