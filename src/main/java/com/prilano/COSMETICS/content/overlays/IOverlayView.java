package com.prilano.COSMETICS.content.overlays;

/**
 * A view of an overlay on a tile.
 */
public interface IOverlayView
{
    class OverlayData
    {
        public String id;
    }

    OverlayData getData();
}
