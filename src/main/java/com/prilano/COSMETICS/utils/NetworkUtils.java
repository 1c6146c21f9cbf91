/*
 * Reads the active network from the connectivity service and, from construction on, dispatches its
 * network signal on every connectivity broadcast the context receives.
 */
package com.prilano.COSMETICS.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilano.COSMETICS.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The device's network: whether it is online, and a signal on each connectivity broadcast.
 */
@Singleton
public class NetworkUtils
{
    private final ConnectivityManager _connectivityManager;
    private final Signal<NetworkInfo> _networkChangedSignal = new Signal<NetworkInfo>();

    @Inject
    public NetworkUtils(Context context)
    {
        _connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The receiver is registered in the constructor, so each instance registers its own;
        // onReceive runs on the main thread by default.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Sends the active network read at that moment, not the intent's extras; it is
                // null when no network is active.
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkInfo getNetworkInfo()
    {
        return _connectivityManager.getActiveNetworkInfo();
    }

    public boolean isOnline()
    {
        NetworkInfo networkInfo = getNetworkInfo();
        // No active network, or one still connecting, counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public Signal<NetworkInfo> getNetworkChangedSignal()
    {
        return _networkChangedSignal;
    }
}
