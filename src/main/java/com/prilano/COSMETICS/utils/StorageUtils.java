/*
 * Maps the two volume ids to StorageLocation objects over the app's own folders and, from
 * construction on, dispatches its storage signal on each media broadcast. The signal carries only
 * null, so the new state has to be read back through getLocation.
 */
package com.prilano.COSMETICS.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.prilano.COSMETICS.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage volumes: "internal" (the files folder) and "external" (the external files folder,
 * while mounted). Signals each media mount broadcast.
 */
@Singleton
public class StorageUtils
{
    public static final String INTERNAL = "internal";
    public static final String EXTERNAL = "external";

    private final Context _context;
    private final Signal<Void> _storageChangedSignal = new Signal<Void>();

    @Inject
    public StorageUtils(Context context)
    {
        _context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI, and a filter with no data scheme does not match
        // intents that carry data, so without this line none of them would arrive.
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                _storageChangedSignal.dispatch(null);
            }
        }, filter);
    }

    /**
     * Null when the volume is not there.
     */
    public StorageLocation getLocation(String volumeId)
    {
        if (INTERNAL.equals(volumeId))
        {
            return new StorageLocation(_context.getFilesDir());
        }
        // External is offered only while fully mounted; a read-only mount or any other state gives
        // null.
        if (EXTERNAL.equals(volumeId) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return new StorageLocation(_context.getExternalFilesDir(null));
        }
        // Any other id, null included, ends here.
        return null;
    }

    public Signal<Void> getStorageChangedSignal()
    {
        return _storageChangedSignal;
    }
}
