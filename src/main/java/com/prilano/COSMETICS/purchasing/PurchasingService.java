package com.prilano.COSMETICS.purchasing;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: it stands for the
 * store's service that resolved on the device, and makes no purchase.
 */
public class PurchasingService
{
    PurchasingService()
    {
    }
}
