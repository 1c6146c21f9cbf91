package com.prilano.COSMETICS.auth;

import com.prilano.COSMETICS.signal.Signal;

/**
 * Who signs the user in and out.
 */
public interface AuthenticationProvider
{
    boolean isAuthenticated();

    void logout();

    Signal<Boolean> getAuthenticationChangedSignal();
}
