/*
 * An injectable singleton with no state or behavior of its own.
 */
package com.prilano.COSMETICS.folioview.controller;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewUtils
{
    @Inject
    public FolioViewUtils()
    {
    }
}
