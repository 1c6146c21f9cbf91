/*
 * Extends ConcurrentHashMap so that put and remove also report through two signals, each value
 * wrapped in a one-element list; clone gives a plain copy without signals.
 */
package com.prilano.COSMETICS.signal.collection;

import com.prilano.COSMETICS.signal.Signal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that signals the values put under new keys and the values removed.
 */
public class SignalingMap<K, V> extends ConcurrentHashMap<K, V>
{
    private final Signal<List<V>> _addSignal = new Signal<List<V>>();
    private final Signal<List<V>> _removeSignal = new Signal<List<V>>();

    public Signal<List<V>> getAddSignal()
    {
        return _addSignal;
    }

    public Signal<List<V>> getRemoveSignal()
    {
        return _removeSignal;
    }

    @Override
    public V put(K key, V value)
    {
        V old = super.put(key, value);
        // Only a new key signals: replacing v1 with v2 under the same key returns v1 and
        // dispatches nothing.
        if (old == null)
        {
            // Dispatch runs after the put, so handlers already see the value in the map.
            _addSignal.dispatch(Collections.singletonList(value));
        }
        return old;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key)
    {
        V old = super.remove(key);
        if (old != null)
        {
            _removeSignal.dispatch(Collections.singletonList(old));
        }
        return old;
    }

    @Override
    public Map<K, V> clone()
    {
        // A LinkedHashMap snapshot: later changes to this map neither reach the copy nor signal
        // through it.
        return new LinkedHashMap<K, V>(this);
    }
}
