package com.prilano.COSMETICS.entitlement;

/**
 * A product the user is entitled to, and through which subscription.
 */
public class Entitlement
{
    public String productId;
    public String type;
    public String subscriberId;
    public String subscriberType;
}
