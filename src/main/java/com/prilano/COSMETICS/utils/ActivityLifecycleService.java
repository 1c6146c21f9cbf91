/*
 * Receives the framework's activity lifecycle callbacks, keeps the last created or resumed
 * activity as the current one, and forwards resume and pause through two signals. It hears nothing
 * unless it is registered with the application as its lifecycle callbacks.
 */
package com.prilano.COSMETICS.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prilano.COSMETICS.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Follows the app's activities: the current one, and signals when one pauses or resumes.
 */
@Singleton
public class ActivityLifecycleService implements Application.ActivityLifecycleCallbacks
{
    private final Signal<Activity> _pauseSignal = new Signal<Activity>();
    private final Signal<Activity> _resumeSignal = new Signal<Activity>();
    /**
     * Null before the first activity is created and after the current one is destroyed; a pause
     * does not clear it.
     */
    private Activity _currentActivity;

    @Inject
    public ActivityLifecycleService()
    {
    }

    public Activity getCurrentActivity()
    {
        return _currentActivity;
    }

    public Signal<Activity> getPauseSignal()
    {
        return _pauseSignal;
    }

    public Signal<Activity> getResumeSignal()
    {
        return _resumeSignal;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        _currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // Set before dispatching, so resume handlers that call getCurrentActivity see this
        // activity.
        _currentActivity = activity;
        _resumeSignal.dispatch(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        _pauseSignal.dispatch(activity);
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Compares identity, so destroying an older activity after a newer one has resumed leaves
        // the newer one current.
        if (_currentActivity == activity)
        {
            _currentActivity = null;
        }
    }
}
