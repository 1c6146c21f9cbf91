/*
 * Wraps a volume's root folder; a null root, which getExternalFilesDir may return, cannot be
 * written.
 */
package com.prilano.COSMETICS.utils;

import java.io.File;

/**
 * A storage volume's folder.
 */
public class StorageLocation
{
    private final File _root;

    public StorageLocation(File root)
    {
        _root = root;
    }

    public boolean canWrite()
    {
        return _root != null && _root.canWrite();
    }
}
