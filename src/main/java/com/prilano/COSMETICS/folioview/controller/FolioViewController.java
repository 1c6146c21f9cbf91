/*
 * Builds the reader screen for one folio: a drawer listing the article titles and a scrolling
 * column with the tiles of the article at the folio's scroll position. It subscribes to the
 * folio's change signal and to the shown article's tiles signal, and reruns showArticle or
 * showTiles on the UI thread when they fire. Each showTiles call discards the previous column,
 * builds a hidden column of tile contents and lets a ContentReadyHandler reveal it. onDestroy must
 * be called to drop the subscriptions and switch off the last handler.
 */
package com.prilano.COSMETICS.folioview.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.content.ContentFactory;
import com.prilano.COSMETICS.content.ContentReadyHandler;
import com.prilano.COSMETICS.content.IContent;
import com.prilano.COSMETICS.content.delegates.IContentLifecycle;
import com.prilano.COSMETICS.foliomodel.Tile;
import com.prilano.COSMETICS.folioview.gesture.FolioViewGestureDetector;
import com.prilano.COSMETICS.folioview.view.FolioDrawerLayout;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.model.ScrollPosition;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the focus article's tiles, revealed once all are ready; the drawer lists the articles.
 */
public class FolioViewController
{
    /**
     * Filled by the application graph in the constructor, before any of them is used.
     */
    @Inject ContentFactory _contentFactory;
    @Inject NavigationController _navigationController;
    @Inject ThreadUtils _threadUtils;
    @Inject FolioViewGestureDetector _gestureDetector;

    private final Folio _folio;
    private final Activity _activity;
    private final FolioDrawerLayout _view;
    private Article _shownArticle;
    /**
     * The handler of the column now shown; replaced on each showTiles and switched off before
     * that.
     */
    private ContentReadyHandler _contentReadyHandler;

    private final Signal.Handler<Folio> _folioChangedHandler = new Signal.Handler<Folio>()
    {
        @Override
        public void onDispatch(Folio folio)
        {
            // Posted to the UI thread because it rebuilds views; the focus article is read when
            // the runnable runs, not when the signal fires.
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showArticle(getFocusArticle());
                }
            });
        }
    };

    private final Signal.Handler<Article> _tilesChangedHandler = new Signal.Handler<Article>()
    {
        @Override
        public void onDispatch(final Article article)
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The shown article may have changed between dispatch and run; tiles of an
                    // article no longer shown are ignored.
                    if (article == _shownArticle)
                    {
                        showTiles(article);
                    }
                }
            });
        }
    };

    FolioViewController(Folio folio, Activity activity)
    {
        // Must come first: showArticle at the end of the constructor uses the injected factory,
        // gesture detector and thread helper.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _folio = folio;
        _activity = activity;
        _view = new FolioDrawerLayout(activity);

        // Titles are added in article order, so a drawer position equals the article index passed
        // to goToArticle.
        List<String> titles = new ArrayList<String>();
        for (Article article : folio.getArticles())
        {
            titles.add(article.getTitle());
        }
        _view.getDrawer().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        _view.getDrawer().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                _view.closeDrawer(Gravity.LEFT);
                _navigationController.goToArticle(position);
            }
        });

        folio.getChangedSignal().add(_folioChangedHandler);
        // Called directly for the first display; later changes arrive through the folio signal.
        showArticle(getFocusArticle());
    }

    public View getView()
    {
        return _view;
    }

    /**
     * The article at the folio's scroll position; a right-bound folio begins at its last.
     */
    private Article getFocusArticle()
    {
        List<Article> articles = _folio.getArticles();
        ScrollPosition position = _folio.getScrollPosition();
        // BEGINNING maps to the first article, or the last for a right-bound folio: with 5
        // articles that is index 4. Any other position uses its focus index. The folio must hold
        // at least one article.
        int index = position.equals(ScrollPosition.BEGINNING)
                ? (_folio.isRightBinding() ? articles.size() - 1 : 0) : position.getFocusIndex();
        return articles.get(index);
    }

    private void showArticle(Article article)
    {
        // Showing the same article again keeps its column; only a tiles change rebuilds it.
        if (article == _shownArticle)
        {
            return;
        }
        if (_shownArticle != null)
        {
            // The old article is unsubscribed first, so only the shown article's tiles changes
            // reach this controller.
            _shownArticle.getTilesChangedSignal().remove(_tilesChangedHandler);
        }
        _shownArticle = article;
        article.getTilesChangedSignal().add(_tilesChangedHandler);
        showTiles(article);
    }

    private void showTiles(Article article)
    {
        if (_contentReadyHandler != null)
        {
            // Switched off before its column is removed and a new handler takes its place.
            _contentReadyHandler.setEnabled(false);
        }
        _view.getContent().removeAllViews();
        List<Tile> tiles = article.getTiles();
        // Tiles not parsed yet: the area stays empty until a tiles change for this article calls
        // showTiles again.
        if (tiles == null)
        {
            return;
        }
        final LinearLayout column = new LinearLayout(_activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; onShowContent reveals it once the handler reports the contents ready.
        column.setVisibility(View.INVISIBLE);
        List<IContent> contents = new ArrayList<IContent>();
        for (Tile tile : tiles)
        {
            IContent content = _contentFactory.contentForTile(article, tile, _activity);
            if (content != null)
            {
                contents.add(content);
                // Each content is added as a view, so contentForTile must return an IContent that
                // is also a View.
                column.addView((View) content);
            }
        }
        ScrollView scrollView = new ScrollView(_activity);
        scrollView.addView(column);
        // the scroll view takes every touch: the gesture detector sees each first, and it scrolls on
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                _gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        _view.getContent().addView(scrollView);
        _contentReadyHandler = new ContentReadyHandler(article, contents, new ContentReadyHandler.ContentReadyListener()
        {
            @Override
            public void onHideContent(Object key)
            {
                column.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onShowContent(Object key)
            {
                column.setVisibility(View.VISIBLE);
            }
        }, IContentLifecycle.ReadyState.READY_TO_DISPLAY, _threadUtils);
    }

    public void onDestroy()
    {
        // Drops both subscriptions and switches off the ready handler, so nothing rebuilds or
        // reveals views after destroy.
        _folio.getChangedSignal().remove(_folioChangedHandler);
        if (_shownArticle != null)
        {
            _shownArticle.getTilesChangedSignal().remove(_tilesChangedHandler);
        }
        if (_contentReadyHandler != null)
        {
            _contentReadyHandler.setEnabled(false);
        }
        _view.getContent().removeAllViews();
    }
}
