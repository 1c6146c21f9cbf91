package com.prilano.COSMETICS.content;

import android.graphics.Bitmap;

/**
 * Draws an asset into a bitmap, and keeps it until released.
 */
public abstract class Renderer
{
    private Bitmap _bitmap;

    public synchronized Bitmap render() throws Exception
    {
        if (_bitmap == null)
        {
            _bitmap = draw();
        }
        return _bitmap;
    }

    protected abstract Bitmap draw() throws Exception;

    public synchronized void release()
    {
        _bitmap = null;
    }
}
