/*
 * Names the JS API's transaction service. Its init message carries only the path
 * "transactionService".
 */
package com.prilano.COSMETICS.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The transactionService of the JS API.
 */
@Singleton
public class TransactionApi extends PathOnlyApiService
{
    @Inject
    TransactionApi()
    {
    }

    @Override
    public String getName()
    {
        return "transactionService";
    }
}
