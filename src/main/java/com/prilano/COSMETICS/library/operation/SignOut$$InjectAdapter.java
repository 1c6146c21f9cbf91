/*
 * Builds and field-injects SignOut objects for Dagger's runtime graph. The constructor registers
 * the provide key and the members key. attach asks the Linker for one binding per injected field,
 * plus a members binding for Operation. getDependencies reports all of them. get and injectMembers
 * then read those bindings, so attach must run before either one, or the binding fields are still
 * null.
 */
package com.prilano.COSMETICS.library.operation;

import com.prilano.COSMETICS.auth.AuthenticationProvider;
import com.prilano.COSMETICS.configuration.SettingsService;
import com.prilano.COSMETICS.entitlement.EntitlementService;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding responsible for providing {@link SignOut} instances and injecting their members.
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut> implements MembersInjector<SignOut>, Provider<SignOut> {
  
    /*
     ************************************************************************************************
     * FIELDS
     ************************************************************************************************ 
     */
    
    private Binding<AuthenticationProvider> _authenticationProvider;

    private Binding<EntitlementService> _entitlementService;

    private Binding<LibraryModel> _libraryModel;

    private Binding<NetworkUtils> _networkUtils;

    private Binding<PersistenceManager> _persistenceManager;

    private Binding<SettingsService> _settingsService;
    
    /**
     * Members-only binding for Operation, used to fill the fields that the superclass declares. It
     * cannot construct an Operation itself.
     */
    private Binding<Operation> supertype;

    /*
     ************************************************************************************************
     * CONSTRUCTORS
     ************************************************************************************************ 
     */

    /**
     * Constructs a new instance of {@link SignOut$$InjectAdapter}.
     */
    public SignOut$$InjectAdapter() {
        // The provide key is the bare class name. The members key adds the "members/" prefix. The
        // false flag leaves the binding unscoped, which matches get building a fresh SignOut on
        // every call.
        super("com.prilano.COSMETICS.library.operation.SignOut", "members/com.prilano.COSMETICS.library.operation.SignOut", false,
                SignOut.class);
    }

    /*
     ************************************************************************************************
     * METHODS
     ************************************************************************************************ 
     */

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(final Linker linker) {
        // Each request is keyed by the dependency's fully qualified class name and names SignOut
        // as the requirer. The returned bindings are only read later, at injection time.
        this._authenticationProvider =
                (Binding<AuthenticationProvider>) linker
                        .requestBinding("com.prilano.COSMETICS.auth.AuthenticationProvider", SignOut.class);
        this._entitlementService =
                (Binding<EntitlementService>) linker
                        .requestBinding("com.prilano.COSMETICS.entitlement.EntitlementService", SignOut.class);
        this._libraryModel =
                (Binding<LibraryModel>) linker.requestBinding("com.prilano.COSMETICS.library.model.LibraryModel",
                        SignOut.class);
        this._networkUtils =
                (Binding<NetworkUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.NetworkUtils", SignOut.class);
        this._persistenceManager =
                (Binding<PersistenceManager>) linker.requestBinding("com.prilano.COSMETICS.persistence.PersistenceManager",
                        SignOut.class);
        this._settingsService =
                (Binding<SettingsService>) linker.requestBinding("com.prilano.COSMETICS.configuration.SettingsService",
                        SignOut.class);
        
        // The "members/" key asks only for Operation's field injection, not a provider of
        // Operation.
        this.supertype = (Binding<Operation>) linker.requestBinding(
                "members/com.prilano.COSMETICS.library.operation.Operation",
                SignOut.class,
                false,
                true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members set and none into getBindings. SignOut receives
        // everything through field injection, and its no-argument constructor needs nothing.
        injectMembersBindings.add(this._authenticationProvider);
        injectMembersBindings.add(this._entitlementService);
        injectMembersBindings.add(this._libraryModel);
        injectMembersBindings.add(this._networkUtils);
        injectMembersBindings.add(this._persistenceManager);
        injectMembersBindings.add(this._settingsService);
        injectMembersBindings.add(this.supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SignOut get() {

        // The constructor is protected, so this call relies on the adapter sharing SignOut's
        // package.
        final SignOut result = new SignOut();
        // The object is returned only after all injected fields, including the superclass ones,
        // have been assigned.
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(final SignOut object) {
        // Inject this class's fields, then those of the supertype.
        object._authenticationProvider = this._authenticationProvider.get();
        // Each get asks that dependency's own binding, so whether the instance is shared or new
        // depends on how that binding is scoped.
        object._entitlementService = this._entitlementService.get();
        object._libraryModel = this._libraryModel.get();
        object._networkUtils = this._networkUtils.get();
        object._persistenceManager = this._persistenceManager.get();
        object._settingsService = this._settingsService.get();
        // Runs after the SignOut fields are set, so Operation's fields are filled last.
        this.supertype.injectMembers(object);
    }
}
