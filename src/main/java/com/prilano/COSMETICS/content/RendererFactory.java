/*
 * Builds Renderers for raster and PDF assets and records each one, so releaseResources can drop
 * every cached bitmap at once and stop tracking those renderers. Rasters are decoded from the
 * asset URI by the image BitmapFactory. PDF pages are drawn by PdfManager at a scale fixed when
 * the renderer is made. Each renderer draws only when render is first called.
 */
package com.prilano.COSMETICS.content;

import android.graphics.Bitmap;

import com.prilano.COSMETICS.foliomodel.PdfAsset;
import com.prilano.COSMETICS.foliomodel.RasterAsset;
import com.prilano.COSMETICS.image.BitmapFactory;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.pdf.PdfManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers of assets: rasters through BitmapFactory, PDF pages through PdfManager.
 */
@Singleton
public class RendererFactory
{
    private final BitmapFactory _bitmapFactory;
    private final PdfManager _pdfManager;
    private final List<Renderer> _renderers = new ArrayList<Renderer>();

    @Inject
    public RendererFactory(BitmapFactory bitmapFactory, PdfManager pdfManager)
    {
        _bitmapFactory = bitmapFactory;
        _pdfManager = pdfManager;
    }

    public Renderer rendererForAsset(Article article, final RasterAsset asset)
    {
        return keep(new Renderer()
        {
            @Override
            protected Bitmap draw() throws Exception
            {
                return _bitmapFactory.decode(asset.uri);
            }
        });
    }

    /**
     * A viewport renderer draws the page at twice the size, for zooming in.
     */
    public Renderer rendererForPdfAsset(Article article, final PdfAsset asset, boolean thumbnail, final boolean viewport)
    {
        // Thumbnails draw at 0.25 and viewports double the scale. A thumbnail viewport gives 0.25
        // × 2 = 0.5, and a plain page gives 1.
        final float scale = (thumbnail ? 0.25f : 1f) * (viewport ? 2f : 1f);
        return keep(new Renderer()
        {
            @Override
            protected Bitmap draw() throws Exception
            {
                return _pdfManager.renderPage(asset.uri, scale);
            }
        });
    }

    /**
     * Synchronized like releaseResources, so the list isn't changed while a release is iterating
     * over it.
     */
    private synchronized Renderer keep(Renderer renderer)
    {
        _renderers.add(renderer);
        return renderer;
    }

    /**
     * Releases what every renderer made holds.
     */
    public synchronized void releaseResources()
    {
        for (Renderer renderer : _renderers)
        {
            renderer.release();
        }
        // After this, later releases no longer reach these renderers. If one of them is rendered
        // again, it draws anew but is not tracked.
        _renderers.clear();
    }
}
