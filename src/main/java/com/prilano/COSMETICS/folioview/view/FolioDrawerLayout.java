/*
 * Lays out the reader's content area with a list drawer above it at the left edge, opened and
 * closed by switching visibility rather than sliding. Only Gravity.LEFT is recognized by the
 * drawer methods; other gravities are ignored or report closed.
 */
package com.prilano.COSMETICS.folioview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * The folio view: the content, with a drawer at the left edge over it.
 */
public class FolioDrawerLayout extends FrameLayout
{
    private static final int DRAWER_WIDTH_DP = 280;

    private final FrameLayout _content;
    private final ListView _drawer;

    public FolioDrawerLayout(Context context)
    {
        super(context);
        _content = new FrameLayout(context);
        // Added first so the drawer, added later, draws above it in the frame.
        addView(_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _drawer = new ListView(context);
        _drawer.setBackgroundColor(Color.WHITE);
        // GONE so it starts closed and takes neither space nor touches.
        _drawer.setVisibility(View.GONE);
        // 280 dp in pixels: on a display with density 2.0 the drawer is 560 px wide.
        int width = Math.round(DRAWER_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        addView(_drawer, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Takes the focus once shown, so the screen always has a focused view.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Posted so focus is requested after attaching finishes; being focusable in touch mode
        // lets the view take focus during touch use.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                requestFocus();
            }
        });
    }

    public FrameLayout getContent()
    {
        return _content;
    }

    public ListView getDrawer()
    {
        return _drawer;
    }

    public boolean isDrawerOpen(int gravity)
    {
        return gravity == Gravity.LEFT && _drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity)
    {
        if (gravity == Gravity.LEFT)
        {
            _drawer.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer(int gravity)
    {
        if (gravity == Gravity.LEFT)
        {
            _drawer.setVisibility(View.GONE);
        }
    }
}
