/*
 * Wraps the application context to read the screen orientation, the package name and version, and
 * the device identity, and turns a folio's supported orientations into an activity's requested
 * orientation.
 */
package com.prilano.COSMETICS.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.prilano.COSMETICS.foliomodel.SupportedOrientations;
import com.prilano.COSMETICS.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The device's orientation and identity.
 */
@Singleton
public class DeviceUtils
{
    private final Context _context;

    @Inject
    public DeviceUtils(Context context)
    {
        _context = context;
    }

    public Orientation getCurrentOrientation()
    {
        // Any configuration that is not landscape, including an undefined orientation, counts as
        // portrait.
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to the folio's orientations; with the sensor, either way up.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor)
    {
        int requested;
        // A null orientations value throws from the switch; any value other than the two
        // single-orientation ones falls to the default.
        switch (orientations)
        {
            case PORTRAIT_ONLY:
                // The sensor variant also allows upside-down portrait; the plain one fixes the
                // normal way up.
                requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case LANDSCAPE_ONLY:
                requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                // With the sensor every rotation is allowed; without it, UNSPECIFIED leaves the
                // choice to the system.
                requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        activity.setRequestedOrientation(requested);
    }

    public String getApplicationId()
    {
        return _context.getPackageName();
    }

    public String getMarketingVersion()
    {
        try
        {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An empty string, not null, when the package manager cannot find this package.
            return "";
        }
    }

    public String getDeviceId()
    {
        // The ANDROID_ID value from secure settings for this device.
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName()
    {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
