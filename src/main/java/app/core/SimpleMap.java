package app.core;

import androidx.collection.SimpleArrayMap;

/** A small array-backed map (androidx.collection's SimpleArrayMap). */
public class SimpleMap<K, V> extends SimpleArrayMap<K, V> {

    /** The value stored under key, or defaultValue when the key is absent. */
    public V getOrDefault(Object key, V defaultValue) {
        int index = indexOfKey(key);
        return index >= 0 ? valueAt(index) : defaultValue;
    }
}
