/*
 * Connects FolioActivity to the Dagger object graph. attach asks the linker for one binding per
 * injected field, plus a members binding for DpsActivity. getDependencies reports all of them as
 * members-injection dependencies. injectMembers copies each binding's value into the activity's
 * fields, then lets the supertype binding fill the inherited ones. get builds an activity with the
 * no-argument constructor and then injects it; attach has to run before get or injectMembers,
 * since every binding field stays null until then.
 */
package com.prilano.COSMETICS.folioview;

import com.prilano.COSMETICS.content.ContentFactory;
import com.prilano.COSMETICS.content.MediaPlaybackManager;
import com.prilano.COSMETICS.content.RendererFactory;
import com.prilano.COSMETICS.foliomodel.parser.FolioXmlReader;
import com.prilano.COSMETICS.folioview.controller.NavigationController;
import com.prilano.COSMETICS.folioview.controller.ViewControllerFactory;
import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector;
import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureListener;
import com.prilano.COSMETICS.folioview.model.FolioViewModel;
import com.prilano.COSMETICS.image.BitmapFactory;
import com.prilano.COSMETICS.image.BitmapPool;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.library.operation.OperationFactory;
import com.prilano.COSMETICS.pdf.PdfManager;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.utils.DeviceUtils;
import com.prilano.COSMETICS.utils.DpsActivity;
import com.prilano.COSMETICS.utils.StorageUtils;
import com.prilano.COSMETICS.utils.concurrent.BackgroundExecutor;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as the binding itself, as a members injector and as a provider, so one object serves
 * lookups both by the plain class key and by the members key given to the constructor.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements MembersInjector<FolioActivity>, Provider<FolioActivity> {
  /**
   * One field per injected dependency of FolioActivity; each holds the linker's binding for that
   * type and is null until attach runs.
   */
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<NavigationController> _navigationController;
  private Binding<ContentFactory> _contentFactory;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<LibraryModel> _libraryModel;
  private Binding<OperationFactory> _operationFactory;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _viewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<PdfManager> _pdfManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FolioViewGestureDetector> _gestureDetector;
  private Binding<FolioViewGestureListener> _gestureListener;
  /**
   * Binding for the members of DpsActivity, so fields declared on the superclass are injected
   * through their own adapter rather than here.
   */
  private Binding<DpsActivity> supertype;

  /**
   * Registers the provide key (the class name) and the members key (the same name with a members/
   * prefix). The false means each get call yields a new instance rather than a singleton, and
   * FolioActivity is named as the requiring class for error reports.
   */
  public FolioActivity$$InjectAdapter() {
    super("com.prilano.COSMETICS.folioview.FolioActivity", "members/com.prilano.COSMETICS.folioview.FolioActivity", false, FolioActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request passes the fully qualified type name as key and FolioActivity as the requester,
    // so an unresolved key is reported against this activity; the cast is unchecked because the
    // linker returns an untyped binding.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.DeviceUtils", FolioActivity.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.prilano.COSMETICS.folioview.controller.NavigationController", FolioActivity.class);
    _contentFactory = (Binding<ContentFactory>) linker.requestBinding("com.prilano.COSMETICS.content.ContentFactory", FolioActivity.class);
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.prilano.COSMETICS.foliomodel.parser.FolioXmlReader", FolioActivity.class);
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.prilano.COSMETICS.folioview.controller.ViewControllerFactory", FolioActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.prilano.COSMETICS.library.model.LibraryModel", FolioActivity.class);
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.prilano.COSMETICS.library.operation.OperationFactory", FolioActivity.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.prilano.COSMETICS.utils.concurrent.BackgroundExecutor", FolioActivity.class);
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.prilano.COSMETICS.folioview.model.FolioViewModel", FolioActivity.class);
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.prilano.COSMETICS.content.RendererFactory", FolioActivity.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.prilano.COSMETICS.image.BitmapFactory", FolioActivity.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("com.prilano.COSMETICS.image.BitmapPool", FolioActivity.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.prilano.COSMETICS.pdf.PdfManager", FolioActivity.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.prilano.COSMETICS.content.MediaPlaybackManager", FolioActivity.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.prilano.COSMETICS.persistence.PersistenceManager", FolioActivity.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.concurrent.ThreadUtils", FolioActivity.class);
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("com.prilano.COSMETICS.utils.StorageUtils", FolioActivity.class);
    _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
    _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.prilano.COSMETICS.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
    // The members key is requested with two extra flags; the false one lets the superclass key
    // resolve even if DpsActivity declares no injectable members of its own.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.prilano.COSMETICS.utils.DpsActivity", FolioActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twenty bindings go into the members-injection set and none into the get set, because
    // construction uses the plain no-argument constructor and takes no injected arguments.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_contentFactory);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_gestureDetector);
    injectMembersBindings.add(_gestureListener);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FolioActivity get() {
    // Construction and injection are split: the instance comes from the no-argument constructor
    // and every field is then filled by injectMembers.
    FolioActivity result = new FolioActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FolioActivity object) {
    // Fields are assigned directly, which works because FolioActivity declares them without an
    // access modifier and this adapter lives in the same package; each get returns whatever the
    // dependency's own binding provides.
    object._deviceUtils = _deviceUtils.get();
    object._navigationController = _navigationController.get();
    object._contentFactory = _contentFactory.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._controllerFactory = _controllerFactory.get();
    object._libraryModel = _libraryModel.get();
    object._operationFactory = _operationFactory.get();
    object._executor = _executor.get();
    object._viewModel = _viewModel.get();
    object._rendererFactory = _rendererFactory.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._bitmapPool = _bitmapPool.get();
    object._pdfManager = _pdfManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    object._persistenceManager = _persistenceManager.get();
    object._threadUtils = _threadUtils.get();
    object._storageUtils = _storageUtils.get();
    object._gestureDetector = _gestureDetector.get();
    object._gestureListener = _gestureListener.get();
    // The superclass is injected last, after every field declared on FolioActivity has been set.
    supertype.injectMembers(object);
  }

}
