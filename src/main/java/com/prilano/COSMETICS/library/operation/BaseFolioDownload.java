package com.prilano.COSMETICS.library.operation;

import com.prilano.COSMETICS.model.Folio;

/**
 * A download of a folio: while it runs, it is its folio's current state-changing operation.
 */
public abstract class BaseFolioDownload extends Operation<Void> {

    protected final Folio _folio;

    protected BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
    }

    @Override
    protected final void doWork() throws Throwable {
        _folio.setCurrentStateChangingOperation(_key, this);
        try {
            download();
        } finally {
            _folio.setCurrentStateChangingOperation(_key, null);
        }
    }

    protected abstract void download() throws Throwable;
}
