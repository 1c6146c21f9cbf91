/*
 * Names the JS API's settings service. Its init message carries only the path "settingsService".
 */
package com.prilano.COSMETICS.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The settingsService of the JS API.
 */
@Singleton
public class SettingsApi extends PathOnlyApiService
{
    @Inject
    SettingsApi()
    {
    }

    @Override
    public String getName()
    {
        return "settingsService";
    }
}
