/*
 * Keeps handlers in a set and calls each one on dispatch; a handler also listed in the once set is
 * dropped from both sets just before its first call, so it runs a single time.
 */
package com.prilano.COSMETICS.signal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Dispatches a value to its handlers. Handlers added with addOnce are removed on their first
 * dispatch.
 */
public class Signal<T>
{
    public interface Handler<T>
    {
        void onDispatch(T value);
    }

    private final Set<Handler<T>> _handlers = new CopyOnWriteArraySet<Handler<T>>();
    private final Set<Handler<T>> _onceHandlers = new CopyOnWriteArraySet<Handler<T>>();

    public void add(Handler<T> handler)
    {
        _handlers.add(handler);
    }

    public void addOnce(Handler<T> handler)
    {
        _onceHandlers.add(handler);
        _handlers.add(handler);
    }

    public void remove(Handler<T> handler)
    {
        _handlers.remove(handler);
        _onceHandlers.remove(handler);
    }

    public void dispatch(T value)
    {
        // Iterates a snapshot of the copy-on-write set, so handlers may add, remove or dispatch
        // again mid-loop; a handler removed during this pass still runs in it.
        for (Handler<T> handler : _handlers)
        {
            // The once handler leaves both sets before it is called, so a nested dispatch from
            // inside it does not call it again.
            if (_onceHandlers.remove(handler))
            {
                _handlers.remove(handler);
            }
            handler.onDispatch(value);
        }
    }
}
