/*
 * Builds AnalyticsApi instances for Dagger 1. attach resolves a TrackerService binding and the
 * JsApiService members binding, and get constructs the service with the tracker before running the
 * supertype's member injection on it.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for generated dependency injector code.
 */
public final class AnalyticsApi$$InjectAdapter
        extends Binding<AnalyticsApi> implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
    private Binding<TrackerService> trackerService;
    private Binding<JsApiService> supertype;

    public AnalyticsApi$$InjectAdapter() {
        // The true flag makes this a singleton binding, matching @Singleton on AnalyticsApi; the
        // members/ key serves requests that only inject fields.
        super("com.prilano.COSMETICS.jsapi.AnalyticsApi", "members/com.prilano.COSMETICS.jsapi.AnalyticsApi", true, com.prilano.COSMETICS.jsapi.AnalyticsApi.class);
    }
    @Override
    public void attach(Linker linker) {
        trackerService = (Binding<TrackerService>) linker.requestBinding("com.prilano.COSMETICS.analytics.TrackerService", com.prilano.COSMETICS.jsapi.AnalyticsApi.class);
        // The members/ key asks only for JsApiService's field injection, not for a way to
        // construct it.
        supertype = (Binding<JsApiService>) linker.requestBinding("members/com.prilano.COSMETICS.jsapi.JsApiService", com.prilano.COSMETICS.jsapi.AnalyticsApi.class, false, true);
    }
    @Override
    public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
        injectables.add(trackerService);
        // The tracker is needed to construct the object, while the supertype is needed only for
        // member injection.
        dependencies.add(supertype);
    }
    @Override
    public AnalyticsApi get() {
        // Construction comes before member injection, so the AnalyticsApi constructor cannot use
        // fields that JsApiService receives by injection.
        com.prilano.COSMETICS.jsapi.AnalyticsApi result = new com.prilano.COSMETICS.jsapi.AnalyticsApi(trackerService.get());
        injectMembers(result);
        return result;
    }
    @Override
    public void injectMembers(AnalyticsApi object) {
        supertype.injectMembers(object);
    }
}
