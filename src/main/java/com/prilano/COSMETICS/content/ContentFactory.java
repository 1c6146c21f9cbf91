/*
 * Turns a tile of an article into a displayable content object, choosing the view type from the
 * runtime class of the tile's content asset. Raster and PDF assets become a CrossfadeView that
 * stacks an optional thumbnail background, a foreground and, for PDFs only, a viewport view. Each
 * of these layers has a renderer from the injected RendererFactory. HTML assets become an
 * HtmlAssetView instead. As a singleton filled by field injection, the factory needs its @Inject
 * fields set before contentForTile is first called.
 */
package com.prilano.COSMETICS.content;

import android.content.Context;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.foliomodel.HtmlAsset;
import com.prilano.COSMETICS.foliomodel.PdfAsset;
import com.prilano.COSMETICS.foliomodel.RasterAsset;
import com.prilano.COSMETICS.foliomodel.Tile;
import com.prilano.COSMETICS.folioview.controller.FolioViewUtils;
import com.prilano.COSMETICS.folioview.model.FolioViewModel;
import com.prilano.COSMETICS.image.BitmapFactory;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.pdf.PdfManager;
import com.prilano.COSMETICS.signal.SignalFactory;
import com.prilano.COSMETICS.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContentFactory
{
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject FolioViewModel _folioViewModel;
    @Inject SignalFactory _signalFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;

    @Inject
    public ContentFactory()
    {
    }

    /**
     * Returns null when the tile is null or its content is none of the three asset types, so
     * callers must handle a missing view. A browse thumbnail that is not a RasterAsset is treated
     * as absent.
     */
    public IContent contentForTile(Article article, Tile tile, Context context)
    {
        IContent content = null;
        if (tile != null)
        {
            RasterAsset browseThumbnail = tile.browseThumbnail instanceof RasterAsset ? (RasterAsset)tile.browseThumbnail : null;
            if (tile.content instanceof RasterAsset)
            {
                content = contentForRasterAsset(article, (RasterAsset)tile.content, browseThumbnail, context);
            }
            else if (tile.content instanceof PdfAsset)
            {
                content = contentForPdfAsset(article, (PdfAsset)tile.content, browseThumbnail, context);
            }
            else if (tile.content instanceof HtmlAsset)
            {
                content = contentForHtmlAsset(article, (HtmlAsset)tile.content, browseThumbnail, context);
            }
        }
        return content;
    }

    private CrossfadeView contentForRasterAsset(Article article, RasterAsset content, RasterAsset browseThumbnail, Context context)
    {
        // With no thumbnail the background slot is null and the crossfade has only the foreground
        // layer. Raster content never gets a viewport layer.
        AssetView backgroundView = browseThumbnail == null ? null : new AssetView(
                context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        AssetView foregroundView = new AssetView(
                context, content, _rendererFactory.rendererForAsset(article, content), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        AssetView viewportView = null;

        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, foregroundView, viewportView, _signalFactory, -1);
    }

    private CrossfadeView contentForPdfAsset(Article article, PdfAsset content, RasterAsset browseThumbnail, Context context)
    {
        // When there is no thumbnail the second argument is null and is logged as such, so no call
        // is made on a null uri.
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", content.uri.toString(), browseThumbnail == null ? null : browseThumbnail.uri.toString());
        AssetView backgroundView = browseThumbnail == null ? null : new AssetView(
                context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        // Both PDF views wrap the same asset, and their renderers differ only in the last argument
        // passed to rendererForPdfAsset. The second view is tagged TILE_VIEWPORT, so it loads
        // under its own priority type.
        AssetView foregroundView = new AssetView(
                context, content, _rendererFactory.rendererForPdfAsset(article, content, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        AssetView viewportView = new AssetView(
                context, content, _rendererFactory.rendererForPdfAsset(article, content, false, true), LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);

        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, foregroundView, viewportView, _signalFactory, -1);
    }

    private IContent contentForHtmlAsset(Article article, HtmlAsset content, RasterAsset browseThumbnail, Context context)
    {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        // The browse thumbnail parameter is not used here, so HTML tiles get no background layer.
        // The article's named anchor and trusted flag are read when the view is created.
        return new HtmlAssetView(context, content, LoadPriority.ContentType.TILE_FOREGROUND,
                                 article.getAndResetNamedAnchor(), article.isTrustedContent(), _signalFactory,
                                 _activityLifecycleService);
    }
}
