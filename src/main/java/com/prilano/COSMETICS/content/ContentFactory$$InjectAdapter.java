/*
 * Supplies ContentFactory instances to Dagger's runtime object graph by linking the seven bindings
 * that ContentFactory's @Inject fields need and copying their values into new or existing
 * instances. The linker must call attach before get or injectMembers, because both read the
 * binding fields that attach fills in and those fields are null until then. get builds the object
 * with the no-argument constructor and then delegates to injectMembers, so field injection is how
 * the factory gets all of its collaborators.
 */
package com.prilano.COSMETICS.content;

import com.prilano.COSMETICS.folioview.controller.FolioViewUtils;
import com.prilano.COSMETICS.folioview.model.FolioViewModel;
import com.prilano.COSMETICS.image.BitmapFactory;
import com.prilano.COSMETICS.pdf.PdfManager;
import com.prilano.COSMETICS.signal.SignalFactory;
import com.prilano.COSMETICS.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} to {@code com.prilano.COSMETICS.content.ContentFactory}.
 *
 * <p>This binding was generated automatically by Dagger,
 * which walked the {@code @Inject}-annotated constructors, methods and fields of
 * {@code ContentFactory}.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory>
    implements MembersInjector<ContentFactory>, Provider<ContentFactory> {
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter() {
    // The first key looks up the provided type and the "members/" key looks up member injection;
    // the true flag marks the binding as a singleton, matching the @Singleton annotation on
    // ContentFactory.
    super("com.prilano.COSMETICS.content.ContentFactory", "members/com.prilano.COSMETICS.content.ContentFactory", true, ContentFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each request is keyed by a fully qualified class name, and ContentFactory.class is passed as
    // the requirer so the linker can report which class needs a missing binding.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.prilano.COSMETICS.content.RendererFactory", ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.prilano.COSMETICS.folioview.controller.FolioViewUtils", ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.prilano.COSMETICS.image.BitmapFactory", ContentFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.prilano.COSMETICS.pdf.PdfManager", ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.prilano.COSMETICS.folioview.model.FolioViewModel", ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.prilano.COSMETICS.signal.SignalFactory", ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.prilano.COSMETICS.utils.ActivityLifecycleService", ContentFactory.class);
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members set and none into getBindings, because the
    // constructor takes no arguments and every dependency arrives through field injection.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  /**
   * Returns the binding's instance.
   */
  @Override
  public ContentFactory get() {
    ContentFactory result = new ContentFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance.
   */
  @Override
  public void injectMembers(ContentFactory object) {
    // Each get() returns whatever its binding provides, so whether instances are shared depends on
    // those bindings' own scoping, not on this adapter.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }

}
