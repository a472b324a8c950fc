package com.garnetec.core.utilities.classes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A map in insertion order that many threads share (listener registries, typing users). Each call
 * holds the lock; iteration runs over a snapshot, so the loop may add or remove keys, and
 * {@code setValue} on an iterated entry writes to the map.
 */
public class LinkedBlockingMap<K, V> implements Iterable<Map.Entry<K, V>> {

    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }

    @Nullable
    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized void removeKey(K key) {
        map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }

    @Nonnull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        List<Map.Entry<K, V>> snapshot = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                snapshot.add(new Entry<K, V>(entry.getKey(), entry.getValue()) {
                    @Override
                    public V setValue(V value) {
                        put(getKey(), value);
                        return super.setValue(value);
                    }
                });
            }
        }
        return snapshot.iterator();
    }
}
