/*
 * Marks an asset as HTML content; it holds only the URI.
 */
package com.prilano.COSMETICS.foliomodel;

import android.net.Uri;

public class HtmlAsset extends Asset
{
    public HtmlAsset(Uri uri)
    {
        super(uri);
    }
}
