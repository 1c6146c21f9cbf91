/*
 * Builds DeviceApi instances for Dagger 1. attach resolves bindings for DeviceUtils, NetworkUtils,
 * PurchasingServiceFactory and the JsApiService members binding. get constructs DeviceApi from the
 * three services and then applies the supertype's member injection.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.purchasing.PurchasingServiceFactory;
import com.prilano.COSMETICS.utils.DeviceUtils;
import com.prilano.COSMETICS.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for generated dependency injector code.
 */
public final class DeviceApi$$InjectAdapter
        extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
    private Binding<DeviceUtils> deviceUtils;
    private Binding<NetworkUtils> networkUtils;
    private Binding<PurchasingServiceFactory> purchasingServiceFactory;
    private Binding<JsApiService> supertype;

    public DeviceApi$$InjectAdapter() {
        // The true flag makes this a singleton binding, matching @Singleton on DeviceApi.
        super("com.prilano.COSMETICS.jsapi.DeviceApi", "members/com.prilano.COSMETICS.jsapi.DeviceApi", true, com.prilano.COSMETICS.jsapi.DeviceApi.class);
    }
    @Override
    public void attach(Linker linker) {
        deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.DeviceUtils", com.prilano.COSMETICS.jsapi.DeviceApi.class);
        networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.NetworkUtils", com.prilano.COSMETICS.jsapi.DeviceApi.class);
        purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("com.prilano.COSMETICS.purchasing.PurchasingServiceFactory", com.prilano.COSMETICS.jsapi.DeviceApi.class);
        // The members/ key requests only JsApiService's field injection, not its construction.
        supertype = (Binding<JsApiService>) linker.requestBinding("members/com.prilano.COSMETICS.jsapi.JsApiService", com.prilano.COSMETICS.jsapi.DeviceApi.class, false, true);
    }
    @Override
    public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
        injectables.add(deviceUtils);
        injectables.add(networkUtils);
        injectables.add(purchasingServiceFactory);
        // The three services are needed by get and go in injectables; the supertype is needed by
        // injectMembers and goes in dependencies.
        dependencies.add(supertype);
    }
    @Override
    public DeviceApi get() {
        // The order deviceUtils, networkUtils, purchasingServiceFactory must match the DeviceApi
        // constructor, which differs from the field declaration order.
        com.prilano.COSMETICS.jsapi.DeviceApi result = new com.prilano.COSMETICS.jsapi.DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
        injectMembers(result);
        return result;
    }
    @Override
    public void injectMembers(DeviceApi object) {
        // Inherited fields are injected after construction, so the constructor cannot use them.
        supertype.injectMembers(object);
    }
}
