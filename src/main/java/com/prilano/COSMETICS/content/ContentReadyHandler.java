/*
 * Tracks when every content object in a list has reached at least a required ready state, and
 * tells a listener, passing back a caller-chosen key, each time the list moves between all ready
 * and not all ready. Items are split into pending and ready sets by comparing ready-state
 * ordinals. The handler registers itself on each item's lifecycle delegate and re-sorts an item
 * whenever its delegate dispatches it. Dispatches that arrive off the main thread are reposted to
 * the UI thread before the sets are touched.
 */
package com.prilano.COSMETICS.content;

import com.prilano.COSMETICS.content.delegates.IContentLifecycle;
import com.prilano.COSMETICS.content.overlays.IOverlayView;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentReadyHandler implements Signal.Handler<IContent>
{
    public interface ContentReadyListener
    {
        void onHideContent(Object key);
        void onShowContent(Object key);
    }

    /**
     * Holds content whose ready-state ordinal is below _readyStateOrdinal; the content counts as
     * shown only while this set is empty.
     */
    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private final ThreadUtils _threadUtils;
    private final Object _key;
    private final ContentReadyListener _listener;
    private final List<IContent> _contentList;
    private final int _readyStateOrdinal;
    private final IContentLifecycle.ReadyState _readyState;
    private boolean _enabled = true;

    /**
     * Remembers the last state reported to the listener, so onShowContent and onHideContent fire
     * only on a change and never twice in a row.
     */
    private boolean _contentShown = false;

    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener, IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils)
    {
       _threadUtils = threadUtils;
       _key = key;
       _listener = listener;
       _contentList = contentList;
       _readyState = readyState;
       _readyStateOrdinal = readyState.ordinal();
       // An empty list leaves nothing pending, so updateContentShown reports the content as shown
       // right away.
       for (IContent content : contentList)
       {
           if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
           {
               _readyContent.add(content);
           }
           else
           {
               _pendingContent.add(content);
           }
           content.getLifecycleDelegate().addReadyToDisplayHandler(this);
       }
        updateContentShown();
    }

    /**
     * Disabling unregisters from every delegate and empties both sets without telling the
     * listener, so _contentShown keeps its last value. Enabling re-sorts the whole list from
     * current states, registers again, and notifies only if the result differs from that kept
     * value.
     */
    public void setEnabled(boolean enabled)
    {
        if (_enabled != enabled)
        {
            _enabled = enabled;
            for (IContent content: _contentList)
            {
                if (_enabled)
                {
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
                    {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    }
                    else
                    {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }
                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                }
                else
                {
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }
            if (_enabled)
            {
                updateContentShown();
            }
        }
    }

    @Override
    public void onDispatch(final IContent data)
    {
        // The reposted runnable calls onDispatch again on the UI thread, so _enabled is checked
        // when it runs, not when the signal arrived.
        if (!_threadUtils.isMainThread())
        {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    onDispatch(data);
                }
            });
        }
        else if (_enabled)
        {
            IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
            // Items can move both ways. For example, with the required state at ordinal 2, an item
            // that now reports ordinal 1 goes back to pending even if it was ready before.
            if (readyState.ordinal() >= _readyStateOrdinal)
            {
                _readyContent.add(data);
                _pendingContent.remove(data);
            }
            else
            {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }
            DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s", _key, readyState, _readyState, _pendingContent.size(), _readyContent.size(), data.getClass().getSimpleName(), (data instanceof IOverlayView) ? ((IOverlayView) data).getData().id : null);
            updateContentShown();
        }
    }

    private void updateContentShown()
    {
        // Example: with two items and one pending, nothing is shown. When the second item
        // dispatches a ready state, the pending set empties and onShowContent fires once; if an
        // item later drops back to pending, onHideContent fires.
        if (_pendingContent.isEmpty())
        {
            if (!_contentShown)
            {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        }
        else
        {
            if (_contentShown)
            {
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }
}
