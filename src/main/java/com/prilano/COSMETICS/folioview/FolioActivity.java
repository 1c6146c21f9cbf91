/*
 * Displays one folio. onCreate resolves it from the launch extras, either by id from the library
 * model or by parsing a Folio.xml found under a directory URI, then stores it in the view model,
 * creates a hidden HUD and requests the folio's orientation. When the device already has that
 * orientation, it builds the drawer-based folio view, wires gestures and navigation signals, and
 * starts a background lazy parse. The parse's completion handler clears the shared operation field
 * under a lock and finishes the activity on error. When a rotation is still pending no view is
 * built, and onResume and onConfigurationChanged recreate the activity once the device orientation
 * differs from the one stored in the view model; onPause persists the folio on the background
 * executor and onDestroy undoes the setup when finishing or changing configuration.
 */
package com.prilano.COSMETICS.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.R;
import com.prilano.COSMETICS.content.ContentFactory;
import com.prilano.COSMETICS.content.MediaPlaybackManager;
import com.prilano.COSMETICS.content.RendererFactory;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.foliomodel.SupportedOrientations;
import com.prilano.COSMETICS.foliomodel.parser.FolioReaderException;
import com.prilano.COSMETICS.foliomodel.parser.FolioXmlReader;
import com.prilano.COSMETICS.folioview.controller.FolioViewController;
import com.prilano.COSMETICS.folioview.controller.HudViewController;
import com.prilano.COSMETICS.folioview.controller.NavigationController;
import com.prilano.COSMETICS.folioview.controller.ViewControllerFactory;
import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector;
import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureListener;
import com.prilano.COSMETICS.folioview.model.FolioViewModel;
import com.prilano.COSMETICS.folioview.view.FolioDrawerLayout;
import com.prilano.COSMETICS.image.BitmapFactory;
import com.prilano.COSMETICS.image.BitmapPool;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.library.operation.FolioParse;
import com.prilano.COSMETICS.library.operation.Operation;
import com.prilano.COSMETICS.library.operation.OperationFactory;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.model.ContentImpl;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.FolioPart;
import com.prilano.COSMETICS.model.Orientation;
import com.prilano.COSMETICS.model.ScrollPosition;
import com.prilano.COSMETICS.pdf.PdfManager;
import com.prilano.COSMETICS.persistence.PersistenceManager;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.DeviceUtils;
import com.prilano.COSMETICS.utils.DpsActivity;
import com.prilano.COSMETICS.utils.ModificationKey;
import com.prilano.COSMETICS.utils.StorageLocation;
import com.prilano.COSMETICS.utils.StorageUtils;
import com.prilano.COSMETICS.utils.concurrent.BackgroundExecutor;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Map;

import javax.inject.Inject;

/**
 * The activity responsible for viewing a folio
 *
 */
public class FolioActivity extends DpsActivity
{
    /**
     * Package-private so the injection adapter in the same package can assign them directly.
     */
    @Inject DeviceUtils                _deviceUtils;
    @Inject FolioViewModel             _viewModel;
    @Inject LibraryModel               _libraryModel;
    @Inject FolioViewGestureDetector   _gestureDetector;
    @Inject FolioViewGestureListener   _gestureListener;
    @Inject NavigationController       _navigationController;
    @Inject ViewControllerFactory      _controllerFactory;
    @Inject RendererFactory            _rendererFactory;
    @Inject BitmapFactory              _bitmapFactory;
    @Inject BitmapPool                 _bitmapPool;
    @Inject PdfManager                 _pdfManager;
    @Inject BackgroundExecutor         _executor;
    @Inject OperationFactory           _operationFactory;
    @Inject MediaPlaybackManager       _mediaPlaybackManager;
    @Inject FolioXmlReader             _folioXmlReader;
    @Inject ContentFactory             _contentFactory;
    @Inject PersistenceManager         _persistenceManager;
    @Inject ThreadUtils                _threadUtils;
    @Inject StorageUtils               _storageUtils;

    /**
     * The lazy parse currently in flight, or null; read and written only while holding
     * _folioParseOperationLock because the completion handler clears it from whatever thread
     * dispatches the work-done signal.
     */
    private FolioParse _folioParseOperation;
    private final Object _folioParseOperationLock = new Object();
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler =
            new Signal.Handler<Operation<FolioParse.Progress>>()
    {
        // Registered with addOnce, so it runs once per parse: it clears the field under the lock,
        // logs the folio id (or <unknown> when the field was already null) and hands any parse
        // error to postParseError.
        @Override
        public void onDispatch(final Operation<FolioParse.Progress> op)
        {
            String folioId = null;
            synchronized (_folioParseOperationLock)
            {
                if (_folioParseOperation != null)
                {
                    folioId = _folioParseOperation.getFolioId();
                }
                _folioParseOperation = null;
            }
            
            String displayFolioId = folioId == null ? "<unknown>" : folioId;
            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", displayFolioId);

            // Only a failure needs handling; a successful parse ends with the log line above.
            final Throwable parseError = op.getThrowable();
            if (parseError != null)
            {
                FolioActivity.this.postParseError(parseError);
            }
        }
    };

    /**
     * _folioViewController stays null when a rotation is pending, since it is only created on the
     * matching-orientation path, while the HUD controller is created on both paths.
     */
    private HudViewController _hudController;
    private FolioViewController _folioViewController;

    /**
     * Decided once in onCreate; it also tells onDestroy whether the navigation handlers were
     * registered and need removing.
     */
    private boolean _activityNeedsRotation = false; // if the current activity does not match the requested orientation,
    // this will be true.
    private FolioDrawerLayout _contentView = null;

    /**
     * Back item of the options menu; null until onCreateOptionsMenu runs with a folio view, so the
     * signal handlers check it before use.
     */
    private MenuItem _backButton = null;

	/**
	 * Injection happens here rather than in onCreate, so the injected fields are already set when
	 * the framework starts calling lifecycle methods.
	 */
	public FolioActivity()
    {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent startingIntent = getIntent();
        final Bundle intentExtras = startingIntent.getExtras();
        final Folio folio = getFolioFromExtras(intentExtras);

        // A folio that fails to load or is not marked viewable ends the activity before any signal
        // handler or controller is set up.
        if (folio == null || !folio.isViewable())
        {
            // If we weren't started with a folio intent, there's nothing we can do at this point.
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
            return;
        }
        else
        {
            _viewModel.setCurrentFolio(folio);
        }

        // Created only once a folio is known, since it reads the folio's volume id; if that
        // storage location disappears or becomes read-only, the activity finishes. A folio parsed
        // from a directory carries the volume id internal.
        _storageChangedHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void value) {
                Folio folio = _viewModel.getCurrentFolio();
                if (folio != null) {
                    StorageLocation loc =
                            _storageUtils.getLocation(folio.getVolumeId());
                    if (loc == null || !loc.canWrite()) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW,
                                "Storage location removed");
                        finish();
                    }
                }
            }
        };
        // Registered here and removed in onDestroy; the field is still null if onCreate returned
        // before this point.
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

        // Create the HUD here and start with it hidden
        _hudController = _controllerFactory.createHudViewController(this, folio);
        _hudController.hideHud();

        // Determine (based on this Folio's orientation) which dimension we want to display the FolioView in
        final SupportedOrientations folioOrientation = _viewModel.getOrientationToRequest();
        // NONE leaves no orientation to request, so the user gets a toast and the activity closes.
        if (folioOrientation == SupportedOrientations.NONE)
        {
            DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folio_cannot_open));
            finish();
            return;
        }

        // Save the folio's orientation for reference
        final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();

        // Example: a portrait-only folio opened while the device is landscape sets the flag to
        // true; any other pairing, including a folio that allows both orientations, leaves it
        // false.
        if (folioOrientation == SupportedOrientations.PORTRAIT_ONLY)
        {
            // A portrait-only folio shown on a landscape device needs a rotation first.
            _activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
        }
        else if (folioOrientation == SupportedOrientations.LANDSCAPE_ONLY)
        {
        	// Do the same check for landscape only orientation.
            _activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;
        }

        // Set the UI orientation to the folio's
        _deviceUtils.setRequestedOrientation(this, folioOrientation, true);

        // When a rotation is pending the method stops here with only the HUD created; the recreate
        // checks in onResume and onConfigurationChanged rebuild the activity once the device and
        // stored orientations differ.
        if (!_activityNeedsRotation) // Folio orientation matches device orientation
        {
            // Map volume keys to the music stream
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Tell the navigation controller about the current folio
            _navigationController.setCurrentFolio(folio);
            // These two handlers are removed in onDestroy under the same !_activityNeedsRotation
            // condition, keeping registration and removal paired.
            _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
            _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

            // Create the controller for the folio view
            _folioViewController = _controllerFactory.createFolioController(folio, this);

            // The cast requires the folio controller's root view to be a FolioDrawerLayout, which
            // toggleToc uses to open and close the left drawer.
            _contentView = (FolioDrawerLayout) _folioViewController.getView();
            
            setContentView(_contentView);

            // Save current orientation
            _viewModel.setCurrentOrientation(currentOrientation);

            // The gesture listener gets the drawer layout as its root, plus a fallback for taps
            // that nothing else consumes.
            _gestureListener.setRoot(_contentView);
            _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
            {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e)
                {
                    // A single tap first drops the soft keyboard and focus from any focused field,
                    // then toggles the HUD; it returns true to mark the tap consumed, and false
                    // only when there is no HUD controller.
                    final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    final View focus = getCurrentFocus();
                    if (focus != null)
                    {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        focus.clearFocus();
                    }
                    
                    if (_hudController != null)
                    {
                        if (_hudController.hudIsVisible())
                        {
                            _hudController.hideHud();
                        }
                        else
                        {
                            _hudController.showHud();
                        }
                        return true;
                    }

                    return false;
                }
                
                @Override
                public boolean onDoubleTapEvent(MotionEvent e)
                {
                   // Double-tap callbacks return false, so only confirmed single taps are consumed
                   // by this fallback.
                   return false;
                }
                
                @Override public boolean onDoubleTap(MotionEvent e) { return false; }
            });
            
            // lazy-parse the XML folio, starting at the article to be shown first
            String folioId = folio.getId();
            // Example: a right-bound folio of 12 articles opened at BEGINNING starts parsing at
            // article 11 and a left-bound one at 0, while a folio with a saved reading position
            // starts at that position's focus index.
            int focusIndex =
                    (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) ?
                    // right-bound folios begin at the last article
                    (folio.isRightBinding() ? folio.getArticles().size() - 1 : 0) :
                    // otherwise jump to last-read
                    folio.getScrollPosition().getFocusIndex();
            // Any earlier parse is cancelled and dropped under the lock before the new one is
            // stored, so only the newest operation is tracked.
            synchronized (_folioParseOperationLock)
            {
                if (_folioParseOperation != null)
                {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
                _folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
                // The handler is registered before start, so a parse that completes immediately
                // still reaches it.
                _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
                DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
                try
                {
                    _folioParseOperation.start(_executor);
                } catch (Operation.DoubleStartException e) {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        // Call the base class's onResume()
        super.onResume();

        // Hide the HUD preemptively whenever the activity comes back to the foreground.
        _hudController.hideHud();
        
        // Resume is one of the two places that recreates the activity when the device orientation
        // no longer matches the one the view was built for.
        if(this.shouldRecreate())
        {
            this.recreateActivity();
        }
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    /**
     * Touches not consumed by child views are routed to the folio gesture detector, whose result
     * becomes this method's return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // pass onto sub-views
        return _gestureDetector.onTouchEvent(e);
    }

    /**
     * Attempts to pull a Folio from the given extras bundle
     * @param extras    The extras bundle in question, e.g., from the the starting intent
     * @return          The Folio contained in @extras if there is one
     */
    private Folio getFolioFromExtras(final Bundle extras)
    {
        // Returning null leads onCreate to finish the activity, and leads onNewIntent to ignore
        // the intent unless it asks for a reset.
        if (extras == null)
        {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
            return null;
        }
        
        final String folioId = extras.getString("folioId");

        if (folioId != null)
        {
            // The id path only looks up a folio the library model already holds; no parsing
            // happens.
            return _libraryModel.getFolios().get(folioId);
        }
        else
        {
            // Without a folio id, the folio is parsed here from its root directory
            Object rootDirObj = extras.get("folio_dir");
            if (rootDirObj == null)
            {
                DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
                return null;
            }
            // default to the file scheme
            Object schemeObj = extras.get("folio_scheme");
            // Optional extras fall back to defaults when they are absent or not strings: the file
            // scheme and the manifest name Folio.xml.
            String scheme = (schemeObj instanceof String) ?
                    (String) schemeObj :
                    ContentResolver.SCHEME_FILE;
            Object childPathObj = extras.get("folio_manifest");
            String childPath = (childPathObj instanceof String) ?
                    (String) childPathObj :
                    "Folio.xml";

            Uri rootDirUri = (rootDirObj instanceof Uri) ?
                    (Uri) rootDirObj :
                    Uri.parse(scheme + "://" + rootDirObj.toString());

            Uri folioUri = Uri.withAppendedPath(rootDirUri, childPath);
            Context context = this.getApplicationContext();
            ContentResolver contentResolver = context.getContentResolver();
            Folio folio = null;
            try
            {
                InputStream folioStream = contentResolver.openInputStream(folioUri);
                try
                {
                    // The root URI is passed along with the stream, and the stream is closed in
                    // finally whether or not reading throws.
                    folio = _folioXmlReader.readTopLevelFolioXml(folioStream, rootDirUri);
                }
                finally
                {
                    folioStream.close();
                }
                try
                {
                    // The folio's setters take the private modificationKey held by ContentImpl, so
                    // reflection reads it from the parsed folio in order to mark it installed,
                    // viewable and on the internal volume.
                    Field modificationKeyField = ContentImpl.class.getDeclaredField("modificationKey");
                    modificationKeyField.setAccessible(true);
                    ModificationKey modificationKey = (ModificationKey)modificationKeyField.get(folio);

                    folio.setInstalled(modificationKey, true);
                    folio.setViewable(modificationKey, true);
                    folio.setVolumeId(modificationKey, "internal");

                    Map<String, FolioPart> partsMap = folio.getPartsMap();

                    // Every part of the folio is marked installed as well.
                    for (String key : partsMap.keySet())
                    {
                        FolioPart part = partsMap.get(key);
                        part.setInstalled(modificationKey, true);
                    }
                }
                catch (Exception e)
                {
                    // Any failure while reading the key or applying the flags discards the folio,
                    // so the caller treats it as not loaded.
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    folio = null;
                }
            }
            catch (FolioReaderException e)
            {
                // A reader or I/O error skips the marking block and is only logged.
                DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
            }
            catch (IOException e)
            {
                DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
            }
            return folio;
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The fullscreen flag is only ever added in this class; regaining focus with the HUD
        // showing leaves the window flags as they were.
        if (hasFocus)
        {
            // hide the status bar while the HUD is hidden
            if (!_hudController.hudIsVisible())
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The folio is captured before posting, so the write still targets it even if onDestroy
        // clears the view model first. Persisting on the executor keeps the database write off the
        // UI thread, and an SQLException is only logged.
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null)
        {
            _executor.execute(new Runnable() {
                @Override public void run() {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
    
                    try
                    {
                        folio.persist();
                    }
                    catch (SQLException e)
                    {
                        DpsLog.e(DpsLogCategory.DATABASE, e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A destroy that is neither finishing nor a configuration change skips all cleanup.
        if (isFinishing() || isChangingConfigurations())
        {
            // Clean up, in order of creation:
            
            synchronized (_folioParseOperationLock)
            {
                // 1. Cancel any in-flight lazy parse
                if (_folioParseOperation != null)
                {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }
    
            // 2. Release the folio view controller:
            if (_folioViewController != null) {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }
    
            // 3. Release resources of RendererFactory and BitmapFactory:
            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);
    
            // 4. Nullify FolioViewModel:
            _viewModel.setCurrentFolio(null);
            // Clearing the folio and orientation leaves no stale state in the shared view model;
            // the pending persist in onPause holds its own reference.
            _viewModel.setCurrentOrientation(null);
    
            // The navigation listeners were only added when no rotation was needed.
            if (!_activityNeedsRotation)
            {
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }
            // 5. Remove StorageUtils signal handler
            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Without a folio view (rotation pending) the menu stays empty, but it is still reported
        // as shown by returning true.
        if (_folioViewController != null)
        {
            getMenuInflater().inflate(R.menu.folioview_menu, menu);
            // The options entry is removed right after inflation, so it never appears in this
            // menu.
            menu.removeItem(R.id.folioview_menu_options);
            _backButton = menu.findItem(R.id.folioview_menu_back);
            // The back item starts visible only when the navigation controller has a previous
            // reading position; the two navigation handlers update it afterwards.
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true; anything else goes to the superclass.
        switch (item.getItemId())
        {
            // main app icon button -- source/destination library
            case android.R.id.home:
                _navigationController.gotoLibrary();
                break;

                // toggle "About" dialog
            case R.id.folioview_menu_options:
                showAboutDialog();
                break;

        case R.id.folioview_menu_back:
            _navigationController.goToLastSavedPosition();
            break;

        case R.id.folioview_menu_toc:
            toggleToc();
            break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    protected void onNewIntent(final Intent intent)
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()));
        final Bundle extras = intent.getExtras();
        final Folio folio = getFolioFromExtras(extras);
        // Precedence is (a different folio) or (reset requested). A folio parsed from a directory
        // is a new object each time and always triggers a recreate, while one looked up by id
        // triggers it only when the library model returns an instance other than the one shown.
        final boolean bResetActivity = extras != null && extras.getBoolean("isResetActivity");
        if (folio != null && folio != _viewModel.getCurrentFolio() || bResetActivity)
        {
            // Folio must have changed, so reset the activity to de-clutter the existing one
            setIntent(intent);
            // The new intent is stored first so the recreated activity reads its extras in
            // onCreate.
            recreate();
        }
    }

    /**
     * Called from the parse completion handler, so the toast and finish are posted to the UI
     * thread; the error itself is not shown to the user.
     */
    private void postParseError(final Throwable error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // display an error to the user and exit
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folio_cannot_open));
                FolioActivity.this.finish();
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfiguration)
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()",
                this.getClass().getSimpleName(),
                Integer.toHexString(this.hashCode()));
        super.onConfigurationChanged(newConfiguration);

        // Same recreate check as in onResume, applied when a configuration change is delivered to
        // this activity.
        if(this.shouldRecreate())
        {
            this.recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key toggles the table of contents and is always consumed; other keys keep the
        // default handling.
        boolean retVal = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                toggleToc();
            break;
            default:
                retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    /**
     * Toggle nav drawer visibility
     */
    private void toggleToc() {
        // _contentView is null while a rotation is pending, in which case only the HUD is hidden.
        if (_contentView != null) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            } else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        _hudController.hideHud();
    }

    /**
     * Shows the about dialog.
     */
    private void showAboutDialog()
    {
        String message;
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null)
        {
            // The message has two lines: the folio's local storage id, and that of the article at
            // the saved focus index.
            message = "Folio ID: " + folio.getLocalStorageId() + "\n";
            Article currentArticle = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
            message += "Article ID: " + currentArticle.getLocalStorageId();
            // The dialog is attached to whatever activity MainApplication reports as current, not
            // necessarily this one; with none, only an error is logged.
            Activity currentActivity = MainApplication.getCurrentActivity();
            if (currentActivity != null)
            {
                new AlertDialog.Builder(currentActivity)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            }
            else
            {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

    /**
     * check if the displayed Folio's orientation match the device orientation
     * @return true if Folio's orientation match device orientation, false otherwise
     */
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation()
    {
        // Compares the device's current orientation with the one stored in the view model during
        // onCreate.
        return _deviceUtils.getCurrentOrientation() == _viewModel.getCurrentOrientation();
    }

    /**
     *  Check if we should recreate this activity.
     * @return true if need to recreate otherwise false.
     */
    private boolean shouldRecreate()
    {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Recreate only when the keyguard is not restricting input, the screen is on and the
        // orientations differ; for example, a device rotated while locked is left alone until a
        // later resume or configuration change finds it unlocked.
        return (!this.isActivityPaused() && powerManager.isScreenOn() && !this.isDisplayedFolioOrientationMatchDeviceOrientation());
    }

    /**
     * recreate the activity to the given new orientation
     */
    private void recreateActivity()
    {
        // The recreate is handed to ThreadUtils to run on the UI thread rather than being called
        // inside the current callback.
        _threadUtils.postOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                FolioActivity.this.recreate();
            }
        }, 1L, false);
    }

    /**
     * check if the keyguard is restricting input (e.g. the device is locked)
     * @return true if the keyguard restricts input, false otherwise
     */
    private boolean isActivityPaused()
    {
        Context appContext = MainApplication.getAppContext();
        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen restricts input, which shouldRecreate treats as paused.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Runs when the navigation controller saves a new position; the back item is shown, switching
     * to the UI thread since a menu item is touched.
     */
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
    {
        @Override public void onDispatch(final Void value)
        {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override public void run()
                {
                    if (_backButton != null && !_backButton.isVisible())
                    {
                        _backButton.setVisible(true);
                    }
                }
            });
        }
    };

    /**
     * Runs after navigating back: the back item is hidden once no earlier position remains, and
     * the HUD timer restarts whether or not the item changed.
     */
    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
    {
        @Override public void onDispatch(final Void value)
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition())
                    {
                        _backButton.setVisible(false);
                    }
                    _hudController.startHudTimer();

                }
            });
        }
    };
    
    // Storage location change handler.
    private Signal.Handler<Void> _storageChangedHandler = null;
}
