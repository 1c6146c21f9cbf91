package com.prilano.COSMETICS.foliomodel;

import android.net.Uri;

/**
 * A file that a tile shows.
 */
public abstract class Asset
{
    public Uri uri;

    protected Asset(Uri uri)
    {
        this.uri = uri;
    }
}
