/*
 * Declares to Dagger the classes that may be injected through the application graph. It binds the
 * two types the graph can't build from @Inject constructors: Context, as the context passed in
 * here, and AuthenticationProvider, as the EntitlementService. A class added to injects needs the
 * same entry in the INJECTS list of MainModule$$ModuleAdapter.
 */
package com.prilano.COSMETICS;

import android.content.Context;

import com.prilano.COSMETICS.auth.AuthenticationProvider;
import com.prilano.COSMETICS.entitlement.EntitlementService;

import dagger.Module;
import dagger.Provides;

/**
 * The application's module: what has no @Inject constructor. Its adapter is written by hand.
 */
@Module(injects = {
        com.prilano.COSMETICS.LibraryActivity.class,
        com.prilano.COSMETICS.folioview.FolioActivity.class,
        com.prilano.COSMETICS.folioview.controller.FolioViewController.class,
        com.prilano.COSMETICS.jsapi.LibraryApiMediator.class,
        com.prilano.COSMETICS.jsapi.ReadingApiMediator.class,
        com.prilano.COSMETICS.content.AssetView.class,
        com.prilano.COSMETICS.library.operation.FolioParse.class,
        com.prilano.COSMETICS.library.operation.SignOut.class,
        com.prilano.COSMETICS.persistence.PersistenceManager.class,
        com.prilano.COSMETICS.utils.ActivityLifecycleService.class
})
public class MainModule
{
    private final Context _context;

    public MainModule(Context context)
    {
        // MainApplication passes itself, so every Context injected from the graph is the
        // application.
        _context = context;
    }

    @Provides
    Context provideContext()
    {
        return _context;
    }

    @Provides
    AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
    {
        // The service is returned as its interface, so a request for AuthenticationProvider gets
        // whatever the graph's EntitlementService binding yields.
        return entitlementService;
    }
}
