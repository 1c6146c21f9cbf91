/*
 * Static helpers that format a message and write it to the Android log with the category's enum
 * name as tag; toast also shows the message on screen and can be called from any thread.
 */
package com.prilano.COSMETICS.debug.log;

import android.util.Log;
import android.widget.Toast;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import java.util.Locale;

/**
 * Logging through android.util.Log, with the category as the tag.
 */
public final class DpsLog
{
    /**
     * Private so the class is used only through its static methods.
     */
    private DpsLog()
    {
    }

    public static void d(DpsLogCategory category, String format, Object... args)
    {
        Log.d(category.name(), format(format, args));
    }

    public static void v(DpsLogCategory category, String format, Object... args)
    {
        Log.v(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args)
    {
        Log.w(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable throwable, String format, Object... args)
    {
        Log.w(category.name(), format(format, args), throwable);
    }

    public static void e(DpsLogCategory category, String format, Object... args)
    {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable)
    {
        // String.valueOf turns an exception with no message into the text "null" instead of
        // passing null on.
        Log.e(category.name(), String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args)
    {
        Log.e(category.name(), format(format, args), throwable);
    }

    /**
     * Logs the message and shows it in a Toast on the UI thread.
     */
    public static void toast(DpsLogCategory category, final String message)
    {
        Log.i(category.name(), message);
        // A Toast must be shown on the UI thread, so it is posted there while the log line is
        // written at once on the calling thread.
        new ThreadUtils().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String format(String format, Object... args)
    {
        // With no arguments the format string is returned as is, so a message holding a literal
        // percent sign is never parsed. Locale.US keeps numbers the same on every device locale:
        // "%.1f" with 1.5 gives "1.5", never "1,5".
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
