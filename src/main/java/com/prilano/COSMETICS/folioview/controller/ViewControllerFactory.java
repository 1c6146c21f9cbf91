/*
 * Creates the reader screen's controllers: the HUD controller gets the injected ThreadUtils, while
 * FolioViewController injects its own dependencies when constructed.
 */
package com.prilano.COSMETICS.folioview.controller;

import android.app.Activity;

import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory
{
    @Inject
    ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory()
    {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio)
    {
        return new HudViewController(activity, _threadUtils);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity)
    {
        return new FolioViewController(folio, activity);
    }
}
