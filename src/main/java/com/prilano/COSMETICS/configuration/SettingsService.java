/*
 * Reads two settings from the private "settings" SharedPreferences file. Each falls back to a
 * resource value when its key has never been written.
 */
package com.prilano.COSMETICS.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilano.COSMETICS.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, from SharedPreferences with defaults from resources.
 */
@Singleton
public class SettingsService
{
    public static final String PREFERENCES_NAME = "settings";
    public static final String KEY_CONTENT_VIEWER = "contentViewer";
    public static final String KEY_ENTITLEMENT_SERVER_URL = "entitlementServerUrl";

    private final Context _context;
    private final SharedPreferences _preferences;

    @Inject
    public SettingsService(Context context)
    {
        _context = context;
        // MODE_PRIVATE makes the file readable only by this app.
        _preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the app is built as the content viewer, which keeps only installed folios.
     */
    public boolean isAdobeContentViewer()
    {
        // A stored value, true or false, wins over R.bool.content_viewer. The resource is read on
        // every call.
        return _preferences.getBoolean(KEY_CONTENT_VIEWER, _context.getResources().getBoolean(R.bool.content_viewer));
    }

    public String getEntitlementServerUrl()
    {
        // The same rule applies here: a stored string takes precedence over
        // R.string.entitlement_server_url.
        return _preferences.getString(KEY_ENTITLEMENT_SERVER_URL, _context.getString(R.string.entitlement_server_url));
    }
}
