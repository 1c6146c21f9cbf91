package com.prilano.COSMETICS.folioview.gesture;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FolioViewGestureDetector>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Linking the dependencies of the FolioViewGestureDetector constructor
 * to other bindings.
 * <li>Being a {@code Provider<FolioViewGestureDetector>} and handling
 * creation of instances.
 * </ul>
 */
public final class FolioViewGestureDetector$$InjectAdapter extends Binding<FolioViewGestureDetector>
        implements Provider<FolioViewGestureDetector> {
    private Binding<Context> context;
    private Binding<FolioViewGestureListener> listener;

    public FolioViewGestureDetector$$InjectAdapter() {
        // The true flag marks the binding as singleton, matching @Singleton on the class.
        super("com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector", "members/com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector", true, FolioViewGestureDetector.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The keys are fully qualified names and must match bound types exactly. The second
        // argument names the requester for error reporting.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", FolioViewGestureDetector.class);
        listener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.prilano.COSMETICS.folioview.gesture.FolioViewGestureListener", FolioViewGestureDetector.class);
    }

    /**
     * Used internally to obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both constructor dependencies are reported so cycle detection covers them.
        getBindings.add(context);
        getBindings.add(listener);
    }

    @Override
    public FolioViewGestureDetector get() {
        // Each call constructs a new instance. Any reuse comes from the singleton flag above.
        return new FolioViewGestureDetector(context.get(), listener.get());
    }

}
