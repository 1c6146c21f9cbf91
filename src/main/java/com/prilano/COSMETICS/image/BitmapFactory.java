/*
 * Decodes images from content URIs into bitmaps and caches each one by its URI, so a second decode
 * of the same URI returns the same bitmap without reading it again. Both public methods
 * synchronize on the instance, which keeps the map consistent across threads. releaseResources
 * empties the cache and can recycle the bitmaps first.
 */
package com.prilano.COSMETICS.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes images and keeps them by URI until its resources are released.
 */
@Singleton
public class BitmapFactory
{
    private final Context _context;
    private final Map<Uri, Bitmap> _bitmaps = new HashMap<Uri, Bitmap>();

    @Inject
    public BitmapFactory(Context context)
    {
        _context = context;
    }

    public synchronized Bitmap decode(Uri uri) throws IOException
    {
        Bitmap bitmap = _bitmaps.get(uri);
        if (bitmap == null)
        {
            InputStream stream = _context.getContentResolver().openInputStream(uri);
            try
            {
                // The platform decoder is written out in full because this class has the same
                // simple name.
                bitmap = android.graphics.BitmapFactory.decodeStream(stream);
            }
            finally
            {
                stream.close();
            }
            // decodeStream returns null for data it cannot decode. Nothing is cached in that case,
            // so a later call opens and tries the URI again.
            if (bitmap == null)
            {
                throw new IOException("Cannot decode " + uri);
            }
            _bitmaps.put(uri, bitmap);
        }
        return bitmap;
    }

    /**
     * Drops every kept bitmap; with recycle, their memory is freed at once.
     */
    public synchronized void releaseResources(boolean recycle)
    {
        if (recycle)
        {
            for (Bitmap bitmap : _bitmaps.values())
            {
                bitmap.recycle();
            }
        }
        _bitmaps.clear();
    }
}
