/*
 * Builds AuthenticationApi instances for Dagger 1. attach resolves the AuthenticationProvider
 * binding and the JsApiService members binding, and get passes the provider to the constructor and
 * then applies the supertype's member injection to the new object.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for generated dependency injector code.
 */
public final class AuthenticationApi$$InjectAdapter
        extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
    private Binding<AuthenticationProvider> authenticationProvider;
    private Binding<JsApiService> supertype;

    public AuthenticationApi$$InjectAdapter() {
        // The true flag makes this a singleton binding, matching @Singleton on AuthenticationApi.
        super("com.prilano.COSMETICS.jsapi.AuthenticationApi", "members/com.prilano.COSMETICS.jsapi.AuthenticationApi", true, com.prilano.COSMETICS.jsapi.AuthenticationApi.class);
    }
    @Override
    public void attach(Linker linker) {
        authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.prilano.COSMETICS.auth.AuthenticationProvider", com.prilano.COSMETICS.jsapi.AuthenticationApi.class);
        // The members/ key requests only JsApiService's field injection for the superclass part.
        supertype = (Binding<JsApiService>) linker.requestBinding("members/com.prilano.COSMETICS.jsapi.JsApiService", com.prilano.COSMETICS.jsapi.AuthenticationApi.class, false, true);
    }
    @Override
    public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
        injectables.add(authenticationProvider);
        // The provider goes in injectables because get needs it, and the supertype goes in
        // dependencies because injectMembers needs it.
        dependencies.add(supertype);
    }
    @Override
    public AuthenticationApi get() {
        // The object is fully constructed before inherited fields are injected, so the constructor
        // cannot depend on them.
        com.prilano.COSMETICS.jsapi.AuthenticationApi result = new com.prilano.COSMETICS.jsapi.AuthenticationApi(authenticationProvider.get());
        injectMembers(result);
        return result;
    }
    @Override
    public void injectMembers(AuthenticationApi object) {
        supertype.injectMembers(object);
    }
}
