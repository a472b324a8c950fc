package com.garnetec.core.utilities.classes;

import java.util.Map;

/**
 * A key with its value, for queues of pairs (e.g. a collection name and the closure waiting for it).
 */
public class Entry<K, V> implements Map.Entry<K, V> {

    private final K key;
    private V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        V old = this.value;
        this.value = value;
        return old;
    }
}
