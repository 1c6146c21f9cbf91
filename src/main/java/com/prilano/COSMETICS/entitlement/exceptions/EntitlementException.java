/*
 * Checked failure of an entitlement request, with a message and optional cause.
 */
package com.prilano.COSMETICS.entitlement.exceptions;

public class EntitlementException extends Exception
{
    public EntitlementException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
