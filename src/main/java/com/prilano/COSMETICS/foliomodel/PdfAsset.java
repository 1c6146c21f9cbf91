/*
 * Marks an asset as PDF content; it holds only the URI.
 */
package com.prilano.COSMETICS.foliomodel;

import android.net.Uri;

public class PdfAsset extends Asset
{
    public PdfAsset(Uri uri)
    {
        super(uri);
    }
}
