/*
 * Gives Dagger the bindings of MainModule in the adapter form it looks up by the module's class
 * name plus this suffix. It lists the injectable members keys and one binding for each @Provides
 * method. getBindings registers both bindings under their type keys. The Context binding forwards
 * to the module. The AuthenticationProvider binding requests the EntitlementService binding from
 * the linker in attach, reports it as a dependency, and reads from it on each get. INJECTS must
 * stay in step with the injects list on MainModule.
 */
package com.prilano.COSMETICS;

import android.content.Context;

import com.prilano.COSMETICS.auth.AuthenticationProvider;
import com.prilano.COSMETICS.entitlement.EntitlementService;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters allowing for proper linking and instance provision
 * of types served by {@code @Provides} methods.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  // Every class that calls inject(this) on the application graph, or that is taken from it.
  private static final String[] INJECTS = {
      "members/com.prilano.COSMETICS.LibraryActivity",
      "members/com.prilano.COSMETICS.folioview.FolioActivity",
      "members/com.prilano.COSMETICS.folioview.controller.FolioViewController",
      "members/com.prilano.COSMETICS.jsapi.LibraryApiMediator",
      "members/com.prilano.COSMETICS.jsapi.ReadingApiMediator",
      "members/com.prilano.COSMETICS.content.AssetView",
      "members/com.prilano.COSMETICS.library.operation.FolioParse",
      "members/com.prilano.COSMETICS.library.operation.SignOut",
      "members/com.prilano.COSMETICS.persistence.PersistenceManager",
      "members/com.prilano.COSMETICS.utils.ActivityLifecycleService",
  };
  /**
   * No static fields are injected and no other modules are included.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MainModule$$ModuleAdapter() {
    // complete=true makes Dagger check, when the graph is built, that every dependency is bound
    // here or by an @Inject constructor. overrides=false keeps these bindings from replacing
    // others. library=false lets unused bindings be reported.
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
    // Keys are fully qualified type names, which is how Dagger names a binding for an unqualified
    // type.
    bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.prilano.COSMETICS.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Context>} implementation which satisfies Dagger's infrastructure
   * requirements, backed by {@code MainModule.provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final MainModule module;

    public ProvideContextProvidesAdapter(MainModule module) {
      // NOT_SINGLETON means get calls provideContext each time. It still returns the one context
      // stored in the module.
      super("android.content.Context", NOT_SINGLETON, "com.prilano.COSMETICS.MainModule", "provideContext");
      this.module = module;
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }

  /**
   * A {@code Binding<AuthenticationProvider>} backed by
   * {@code MainModule.provideAuthenticationProvider(EntitlementService)}.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends ProvidesBinding<AuthenticationProvider>
      implements Provider<AuthenticationProvider> {
    private final MainModule module;
    private Binding<EntitlementService> entitlementService;

    public ProvideAuthenticationProviderProvidesAdapter(MainModule module) {
      super("com.prilano.COSMETICS.auth.AuthenticationProvider", NOT_SINGLETON, "com.prilano.COSMETICS.MainModule", "provideAuthenticationProvider");
      this.module = module;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The dependency is set only here, when linking reaches this binding, so get must not be
      // called before attach.
      entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.prilano.COSMETICS.entitlement.EntitlementService", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing the binding makes the graph link and validate EntitlementService together with
      // this binding.
      getBindings.add(entitlementService);
    }

    @Override
    public AuthenticationProvider get() {
      // Each call reads the EntitlementService binding again, and the module hands that service
      // back as the provider.
      return module.provideAuthenticationProvider(entitlementService.get());
    }
  }
}
