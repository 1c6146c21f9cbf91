package com.prilano.COSMETICS.content;

/**
 * The load order of a tile's layers: background first.
 */
public class LoadPriority
{
    public enum ContentType
    {
        TILE_BACKGROUND,
        TILE_FOREGROUND,
        TILE_VIEWPORT
    }
}
