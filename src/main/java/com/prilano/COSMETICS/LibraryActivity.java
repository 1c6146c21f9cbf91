/*
 * Shows the library page from the app's assets in a WebView with JavaScript enabled. The page
 * reaches native code through a LibraryApiMediator registered under JS_INTERFACE_NAME. The
 * injected collaborators come from the application graph in the constructor, so
 * MainApplication.onCreate must already have built that graph. The options menu starts a sign-out
 * operation on the background executor. showAuthentication collects a user name and a password in
 * a dialog and passes them to signIn, which checks them on the calling thread, calls the
 * entitlement service through the executor and reports failures by toast.
 */
package com.prilano.COSMETICS;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.entitlement.EntitlementService;
import com.prilano.COSMETICS.entitlement.exceptions.EntitlementException;
import com.prilano.COSMETICS.jsapi.LibraryApiMediator;
import com.prilano.COSMETICS.library.operation.Operation;
import com.prilano.COSMETICS.library.operation.OperationFactory;
import com.prilano.COSMETICS.utils.DpsActivity;
import com.prilano.COSMETICS.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * The library screen: the library page in a WebView, with the library API as its bridge.
 */
public class LibraryActivity extends DpsActivity
{
    /**
     * The page script uses this name to reach the mediator, and launching code fetches the
     * interface by the same name.
     */
    public static final String JS_INTERFACE_NAME = "nativeBridge";
    public static final String LIBRARY_PAGE_URL = "file:///android_asset/library.html";
    /**
     * Item id that onOptionsItemSelected matches on to tell sign-out from items handled by the
     * superclass.
     */
    static final int MENU_SIGN_OUT = 1;

    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject EntitlementService _entitlementService;

    private WebView _webView;

    public LibraryActivity()
    {
        // Injection runs in the constructor, not in onCreate, so the fields are set before any
        // lifecycle callback. It needs the graph that MainApplication.onCreate builds.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _webView = new WebView(this);
        _webView.getSettings().setJavaScriptEnabled(true);
        // The interface is added before loadUrl, so the page can find it from its first script.
        _webView.addJavascriptInterface(new LibraryApiMediator(_webView), JS_INTERFACE_NAME);
        setContentView(_webView);
        _webView.loadUrl(LIBRARY_PAGE_URL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_SIGN_OUT, Menu.NONE, R.string.sign_out);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_SIGN_OUT)
        {
            try
            {
                // createSignOut is called on each selection. start throws DoubleStartException if
                // the operation it returns was already started; that case is only logged.
                _operationFactory.createSignOut().start(_executor);
            }
            catch (Operation.DoubleStartException e)
            {
                DpsLog.e(DpsLogCategory.AUTHENTICATION, e);
            }
            // Returning true marks the item as handled, so it is not passed on to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a user name and a password, and signs in with them.
     */
    public void showAuthentication()
    {
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText userName = new EditText(this);
        userName.setHint(R.string.user_name);
        final EditText password = new EditText(this);
        password.setHint(R.string.password);
        // The password variation masks the typed characters, and it takes effect only when
        // combined with TYPE_CLASS_TEXT.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(userName);
        fields.addView(password);
        new AlertDialog.Builder(this)
                .setTitle(R.string.sign_in)
                .setView(fields)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The fields are read when the button is pressed, not when the dialog is
                        // built, so signIn gets what the user typed.
                        signIn(userName.getText().toString(), password.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void signIn(final String userName, final String password)
    {
        // An empty field stops here with a toast and makes no request. Text made only of spaces is
        // not empty and passes this check.
        if (userName.isEmpty() || password.isEmpty())
        {
            DpsLog.toast(DpsLogCategory.AUTHENTICATION, getString(R.string.sign_in_missing));
            return;
        }
        // The sign-in call is handed to the injected executor instead of running inside the
        // dialog's click handler.
        _executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    _entitlementService.signIn(userName, password);
                }
                catch (EntitlementException e)
                {
                    // A failure is logged as a warning and shown as a toast. The exception is not
                    // rethrown, so the task ends normally.
                    DpsLog.w(DpsLogCategory.AUTHENTICATION, e, "Sign in failed");
                    DpsLog.toast(DpsLogCategory.AUTHENTICATION, getString(R.string.sign_in_failed));
                }
            }
        });
    }
}
