/*
 * Marks an asset as a raster image; it holds only the URI.
 */
package com.prilano.COSMETICS.foliomodel;

import android.net.Uri;

public class RasterAsset extends Asset
{
    public RasterAsset(Uri uri)
    {
        super(uri);
    }
}
