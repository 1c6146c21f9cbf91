package com.prilano.COSMETICS.model;

import com.prilano.COSMETICS.utils.ModificationKey;

import java.io.Serializable;

/**
 * The base of folios and articles: only the holder of the content's key may change it.
 */
public abstract class ContentImpl implements Serializable
{
    private transient ModificationKey modificationKey;

    protected ContentImpl(ModificationKey key)
    {
        modificationKey = key;
    }

    /**
     * Throws IllegalArgumentException when the key is not this content's own.
     */
    protected void checkKey(ModificationKey key)
    {
        if (key == null || key != modificationKey)
        {
            throw new IllegalArgumentException("The modification key does not own this content");
        }
    }

    boolean hasModificationKey()
    {
        return modificationKey != null;
    }

    void setModificationKey(ModificationKey key)
    {
        modificationKey = key;
    }
}
