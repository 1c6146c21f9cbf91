/*
 * Builds the Dagger object graph once at start, from a MainModule that holds this application as
 * its context. It keeps the graph and the instance where activities and views can reach them to
 * inject themselves. The ActivityLifecycleService taken from the graph is registered for activity
 * callbacks, and getCurrentActivity asks it for the current activity. The static getters return
 * null until onCreate has run.
 */
package com.prilano.COSMETICS;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prilano.COSMETICS.utils.ActivityLifecycleService;
import com.prilano.COSMETICS.utils.Version;

import dagger.ObjectGraph;

/**
 * The application: builds the object graph and follows the activities.
 */
public class MainApplication extends Application
{
    public static final Version VIEWER_VERSION = new Version(1, 0);

    private static MainApplication _application;
    private ObjectGraph _applicationGraph;
    private ActivityLifecycleService _activityLifecycleService;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before the graph is built, so anything created while building the graph can already
        // call getApplication.
        _application = this;
        _applicationGraph = ObjectGraph.create(new MainModule(this));
        _activityLifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        // Registered during application creation, so it receives callbacks for every activity the
        // process starts.
        registerActivityLifecycleCallbacks(_activityLifecycleService);
    }

    public static MainApplication getApplication()
    {
        return _application;
    }

    public ObjectGraph getApplicationGraph()
    {
        return _applicationGraph;
    }

    public static Activity getCurrentActivity()
    {
        return _application._activityLifecycleService.getCurrentActivity();
    }

    public static Context getAppContext()
    {
        return _application;
    }
}
