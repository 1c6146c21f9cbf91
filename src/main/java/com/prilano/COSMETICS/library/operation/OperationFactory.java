/*
 * Builds operations and calls postConstruct on each, so each one is bound to its owner before the
 * caller starts it.
 */
package com.prilano.COSMETICS.library.operation;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the operations, ready to start.
 */
@Singleton
public class OperationFactory {

    @Inject
    public OperationFactory() {
    }

    public FolioParse createFolioParse(Folio folio, int focusIndex) {
        FolioParse parse = new FolioParse(folio, focusIndex);
        parse.postConstruct();
        return parse;
    }

    public SignOut createSignOut() {
        // The sign-out operation comes from the application graph rather than a constructor, then
        // gets the same postConstruct call.
        SignOut signOut = MainApplication.getApplication().getApplicationGraph().get(SignOut.class);
        signOut.postConstruct();
        return signOut;
    }
}
