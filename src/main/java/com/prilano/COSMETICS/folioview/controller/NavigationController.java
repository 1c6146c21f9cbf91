/*
 * Keeps the current folio and a history of scroll positions for it: goToArticle pushes the
 * position it leaves and moves to an article index, and goToLastSavedPosition pops the newest
 * saved one back. Both write the folio through the library model's ModificationKey and announce
 * the move on their own signal. Switching folios empties the history.
 */
package com.prilano.COSMETICS.folioview.controller;

import android.content.Context;
import android.content.Intent;

import com.prilano.COSMETICS.LibraryActivity;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.ScrollPosition;
import com.prilano.COSMETICS.signal.Signal;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves through the current folio: going to another article saves the position it leaves, and
 * going back restores the last saved one.
 */
@Singleton
public class NavigationController
{
    private final Context _context;
    private final LibraryModel _libraryModel;
    private final Signal<Void> _newPositionSavedSignal = new Signal<Void>();
    private final Signal<Void> _navigatedBackSignal = new Signal<Void>();
    /**
     * Used as a stack: at article 2, going to 5 then 7 saves 2 then 5; going back restores 5, then
     * 2.
     */
    private final Deque<ScrollPosition> _savedPositions = new ArrayDeque<ScrollPosition>();
    private Folio _currentFolio;

    @Inject
    public NavigationController(Context context, LibraryModel libraryModel)
    {
        _context = context;
        _libraryModel = libraryModel;
    }

    public void setCurrentFolio(Folio folio)
    {
        _currentFolio = folio;
        _savedPositions.clear();
    }

    public Signal<Void> getNewPositionSavedSignal()
    {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal()
    {
        return _navigatedBackSignal;
    }

    public boolean canGoToPreviousReadingPosition()
    {
        return !_savedPositions.isEmpty();
    }

    public void goToArticle(int index)
    {
        // setCurrentFolio must have run first. The position is saved and the signal sent before
        // the folio moves, so listeners still see the old position.
        _savedPositions.push(_currentFolio.getScrollPosition());
        _newPositionSavedSignal.dispatch(null);
        _currentFolio.setScrollPosition(_libraryModel.getModificationKey(), new ScrollPosition(index));
    }

    public void goToLastSavedPosition()
    {
        // An empty history makes this do nothing and send no signal.
        if (!_savedPositions.isEmpty())
        {
            _currentFolio.setScrollPosition(_libraryModel.getModificationKey(), _savedPositions.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    public void gotoLibrary()
    {
        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP finishes activities
        // above an existing library activity.
        _context.startActivity(new Intent(_context, LibraryActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
