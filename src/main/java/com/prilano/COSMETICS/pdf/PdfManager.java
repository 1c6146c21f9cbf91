/*
 * Renders page one of a PDF at a URI into a new bitmap, sized from the page times the scale. A new
 * renderer and page are opened and closed on each call.
 */
package com.prilano.COSMETICS.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders PDF pages through android.graphics.pdf.PdfRenderer.
 */
@Singleton
public class PdfManager
{
    private final Context _context;

    @Inject
    public PdfManager(Context context)
    {
        _context = context;
    }

    /**
     * Renders the first page of the PDF at its size times the scale, on white.
     */
    public Bitmap renderPage(Uri uri, float scale) throws IOException
    {
        ParcelFileDescriptor descriptor = _context.getContentResolver().openFileDescriptor(uri, "r");
        // The renderer takes ownership of the descriptor and closes it when the renderer is
        // closed.
        PdfRenderer renderer = new PdfRenderer(descriptor);
        try
        {
            PdfRenderer.Page page = renderer.openPage(0);
            try
            {
                // Example: a 612 by 792 page at scale 1.5 gives a 918 by 1188 bitmap. A scale that
                // rounds either side to 0 makes createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(Math.round(page.getWidth() * scale), Math.round(page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                // PdfRenderer draws over the bitmap's existing pixels, so filling it with white
                // gives transparent pages a white background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
            finally
            {
                // The page must be closed before the renderer, and the nested finally blocks keep
                // that order even when rendering throws.
                page.close();
            }
        }
        finally
        {
            renderer.close();
        }
    }
}
