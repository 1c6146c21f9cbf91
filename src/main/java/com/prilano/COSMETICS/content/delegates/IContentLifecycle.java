package com.prilano.COSMETICS.content.delegates;

import com.prilano.COSMETICS.content.IContent;
import com.prilano.COSMETICS.signal.Signal;

/**
 * The ready state of a content, with handlers told of each change.
 */
public interface IContentLifecycle
{
    /**
     * Ordered: a state counts as reached by every state declared after it.
     */
    enum ReadyState
    {
        NOT_LOADED,
        LOADING,
        READY_TO_DISPLAY
    }

    ReadyState getReadyState();

    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
