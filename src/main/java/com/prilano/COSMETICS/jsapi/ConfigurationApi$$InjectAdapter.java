/*
 * Builds ConfigurationApi instances for Dagger 1. attach resolves bindings for DeviceUtils,
 * ExternalIntentHandler and the JsApiService members binding. get calls the constructor with both
 * utilities, in that order, and then performs the supertype's member injection.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.utils.DeviceUtils;
import com.prilano.COSMETICS.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for generated dependency injector code.
 */
public final class ConfigurationApi$$InjectAdapter
        extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
    private Binding<DeviceUtils> deviceUtils;
    private Binding<ExternalIntentHandler> externalIntentHandler;
    private Binding<JsApiService> supertype;

    public ConfigurationApi$$InjectAdapter() {
        // The false flag makes this a non-singleton binding, consistent with ConfigurationApi
        // lacking @Singleton, so each get builds a new instance.
        super("com.prilano.COSMETICS.jsapi.ConfigurationApi", "members/com.prilano.COSMETICS.jsapi.ConfigurationApi", false, com.prilano.COSMETICS.jsapi.ConfigurationApi.class);
    }
    @Override
    public void attach(Linker linker) {
        deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.DeviceUtils", com.prilano.COSMETICS.jsapi.ConfigurationApi.class);
        externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.prilano.COSMETICS.utils.ExternalIntentHandler", com.prilano.COSMETICS.jsapi.ConfigurationApi.class);
        // The members/ key requests only the superclass's field injection.
        supertype = (Binding<JsApiService>) linker.requestBinding("members/com.prilano.COSMETICS.jsapi.JsApiService", com.prilano.COSMETICS.jsapi.ConfigurationApi.class, false, true);
    }
    @Override
    public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
        injectables.add(deviceUtils);
        injectables.add(externalIntentHandler);
        // Both utilities are constructor arguments and go in injectables, while the supertype
        // serves injectMembers and goes in dependencies.
        dependencies.add(supertype);
    }
    @Override
    public ConfigurationApi get() {
        // The argument order must match the ConfigurationApi constructor's parameters.
        com.prilano.COSMETICS.jsapi.ConfigurationApi result = new com.prilano.COSMETICS.jsapi.ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
        injectMembers(result);
        return result;
    }
    @Override
    public void injectMembers(ConfigurationApi object) {
        // All injected fields live in JsApiService, so this delegates entirely to its members
        // binding.
        supertype.injectMembers(object);
    }
}
