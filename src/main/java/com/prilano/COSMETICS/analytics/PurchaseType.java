package com.prilano.COSMETICS.analytics;

import java.util.Locale;

public enum PurchaseType
{
    SINGLE,
    SUBSCRIPTION,
    FREE,
    UNKNOWN;

    /**
     * Reads an entitlement category, in any case; anything else gives UNKNOWN.
     */
    public static PurchaseType fromString(String category)
    {
        for (PurchaseType type : values())
        {
            if (type.name().equals(category.toUpperCase(Locale.US)))
            {
                return type;
            }
        }
        return UNKNOWN;
    }
}
