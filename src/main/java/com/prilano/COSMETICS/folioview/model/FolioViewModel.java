/*
 * Holds the folio being read and the current orientation. Changing the folio sends the old and new
 * folio on a signal; the orientation to request follows from the current folio, while the current
 * orientation is only stored.
 */
package com.prilano.COSMETICS.folioview.model;

import com.prilano.COSMETICS.foliomodel.SupportedOrientations;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.Orientation;
import com.prilano.COSMETICS.signal.ChangeSignalMessage;
import com.prilano.COSMETICS.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The state of the reader screen: the folio shown and the orientation it is shown in.
 */
@Singleton
public class FolioViewModel
{
    private final Signal<ChangeSignalMessage<Folio>> _currentFolioChangedSignal = new Signal<ChangeSignalMessage<Folio>>();
    private Folio _currentFolio;
    private Orientation _currentOrientation;

    @Inject
    public FolioViewModel()
    {
    }

    public Folio getCurrentFolio()
    {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio)
    {
        Folio oldFolio = _currentFolio;
        // Identity check: setting the same folio again dispatches nothing; null is allowed and
        // sent as the new value.
        if (oldFolio != folio)
        {
            _currentFolio = folio;
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal()
    {
        return _currentFolioChangedSignal;
    }

    /**
     * The orientations the current folio supports; NONE without a folio.
     */
    public SupportedOrientations getOrientationToRequest()
    {
        return _currentFolio == null ? SupportedOrientations.NONE : _currentFolio.getOrientation();
    }

    public Orientation getCurrentOrientation()
    {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation)
    {
        // Stored without any signal, unlike the folio.
        _currentOrientation = orientation;
    }
}
