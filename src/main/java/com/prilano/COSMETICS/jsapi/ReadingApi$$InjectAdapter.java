/*
 * Dagger binding that both creates and member-injects ReadingApi. get calls the constructor with
 * the FolioViewModel from the linked binding, then fills inherited FolioApiService fields through
 * the supertype members binding. The true flag in the constructor marks the binding as a
 * singleton, matching @Singleton on the class.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ReadingApi}.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
    implements MembersInjector<ReadingApi>, Provider<ReadingApi>
{
    private Binding<FolioViewModel> folioViewModel;
    private Binding<FolioApiService> supertype;

    public ReadingApi$$InjectAdapter()
    {
        super("com.prilano.COSMETICS.jsapi.ReadingApi", "members/com.prilano.COSMETICS.jsapi.ReadingApi", true, ReadingApi.class);
    }

    @Override
    public void attach(Linker linker)
    {
        folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.prilano.COSMETICS.folioview.model.FolioViewModel", ReadingApi.class);
        // Requested by its members key, so the supertype binding only injects inherited fields
        // into the object get has already built.
        supertype = (Binding<FolioApiService>) linker.requestBinding("members/com.prilano.COSMETICS.jsapi.FolioApiService", ReadingApi.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // The view model is a constructor dependency and goes into getBindings; the supertype only
        // takes part in member injection.
        getBindings.add(folioViewModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ReadingApi get()
    {
        ReadingApi result = new ReadingApi(folioViewModel.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ReadingApi object)
    {
        supertype.injectMembers(object);
    }
}
