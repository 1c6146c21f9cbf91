/*
 * Keeps a content's ready state and sends the content through a signal whenever the state changes.
 * Handlers then read the new state from the content. Setting the state it already holds dispatches
 * nothing.
 */
package com.prilano.COSMETICS.content.delegates;

import com.prilano.COSMETICS.content.IContent;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.signal.SignalFactory;

/**
 * Holds a content's ready state and dispatches the content on each change.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
    private final IContent _content;
    private final Signal<IContent> _readyStateChangedSignal;
    /**
     * volatile, so a state set on one thread is seen by getReadyState on other threads. Every
     * content starts at NOT_LOADED.
     */
    private volatile ReadyState _readyState = ReadyState.NOT_LOADED;

    public ContentLifecycleDelegate(IContent content, SignalFactory signalFactory)
    {
        _content = content;
        _readyStateChangedSignal = signalFactory.createSignal();
    }

    @Override
    public ReadyState getReadyState()
    {
        return _readyState;
    }

    public void setReadyState(ReadyState readyState)
    {
        if (_readyState != readyState)
        {
            _readyState = readyState;
            // The content is dispatched, not the state, so handlers call getReadyState to learn
            // the new value.
            _readyStateChangedSignal.dispatch(_content);
        }
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readyStateChangedSignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readyStateChangedSignal.remove(handler);
    }
}
