/*
 * Names the JS API's dialog service. Its init message carries only the path "dialogService".
 */
package com.prilano.COSMETICS.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The dialogService of the JS API.
 */
@Singleton
public class DialogApi extends PathOnlyApiService
{
    @Inject
    DialogApi()
    {
    }

    @Override
    public String getName()
    {
        return "dialogService";
    }
}
