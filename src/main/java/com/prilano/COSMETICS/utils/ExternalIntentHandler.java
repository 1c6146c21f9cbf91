/*
 * Asks the package manager whether any installed activity would take an ACTION_VIEW intent for the
 * URI; resolveActivity is null when none matches, and only activities in the default category
 * count.
 */
package com.prilano.COSMETICS.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether an installed activity can open a URI.
 */
@Singleton
public class ExternalIntentHandler
{
    private final Context _context;

    @Inject
    public ExternalIntentHandler(Context context)
    {
        _context = context;
    }

    public boolean canHandleUri(Uri uri)
    {
        return new Intent(Intent.ACTION_VIEW, uri).resolveActivity(_context.getPackageManager()) != null;
    }
}
