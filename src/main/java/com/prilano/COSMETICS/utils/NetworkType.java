/*
 * Maps a NetworkInfo's ConnectivityManager type to one of four values.
 */
package com.prilano.COSMETICS.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType
{
    WIFI,
    MOBILE,
    ETHERNET,
    UNKNOWN;

    public static NetworkType getNetworkType(NetworkInfo networkInfo)
    {
        // A null info, as when no network is active, and any type other than wifi, mobile or
        // ethernet both give UNKNOWN.
        if (networkInfo != null)
        {
            switch (networkInfo.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;
            }
        }
        return UNKNOWN;
    }
}
