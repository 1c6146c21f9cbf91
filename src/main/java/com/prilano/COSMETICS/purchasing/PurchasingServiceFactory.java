package com.prilano.COSMETICS.purchasing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gives a purchasing service when the store's billing service resolves on the device.
 */
@Singleton
public class PurchasingServiceFactory
{
    public static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    private final Context _context;

    @Inject
    public PurchasingServiceFactory(Context context)
    {
        _context = context;
    }

    /**
     * Null when the device has no billing service.
     */
    public PurchasingService getPurchasingService()
    {
        List<ResolveInfo> services = _context.getPackageManager().queryIntentServices(new Intent(BILLING_ACTION).setPackage(STORE_PACKAGE), 0);
        return services == null || services.isEmpty() ? null : new PurchasingService();
    }
}
