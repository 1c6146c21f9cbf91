/*
 * Records whether the part of a folio that holds one article is installed. A change needs the
 * owning folio's key and dispatches no signal. The folio reference is transient and is set again
 * by Folio.restoreOwner after loading.
 */
package com.prilano.COSMETICS.model;

import com.prilano.COSMETICS.utils.ModificationKey;

import java.io.Serializable;

/**
 * The installable part of a folio that holds one article.
 */
public class FolioPart implements Serializable
{
    private boolean _installed;
    private transient Folio _folio;

    FolioPart(Folio folio)
    {
        _folio = folio;
    }

    void setFolio(Folio folio)
    {
        _folio = folio;
    }

    public boolean isInstalled()
    {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed)
    {
        _folio.checkKey(key);
        _installed = installed;
    }
}
