package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple LRU (least recently used) cache.
 * <p>
 * Objects are placed into the cache with particular associations of weight (also referred to as
 * size), and keys (referred to as IDs). Choosing the maximum cache weight, and size of each element
 * represents trading off the relative costs of cache thrashing vs. memory churn.
 * <p>
 * Thread-safe.
 */

public class BoundedCache<T, Y> {
    /**
     * Access order is true, so get and put move an entry to the end. Iteration therefore starts at
     * the least recently used entry.
     */
    public final Map<T, Y> map =
            new LinkedHashMap<T, Y>(100, 0.75f, true);

    /**
     * Sum of getSize over stored non-null values. getSize must return the same value for an item
     * every time, or this total drifts.
     */
    public long currentSize;

    public long maxSize;

    /**
     * Creates a cache holding items up to the given total size.
     */
    public BoundedCache(long size) {
        this.maxSize = size;
    }

    /**
     * Returns the maximum sum of the sizes of all items in the cache.
     */
    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * Returns the size of the item with the given id.
     * <p>
     * <p> The default implementation returns 1 for each item. Subclasses should override
     * this method to provide better sizes. </p>
     *
     * @param item The item to get the size of.
     */
    public int getSize(Y item) {
        return 1;
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses can override.
     *
     * @param item Item evicted.
     */
    public void onItemEvicted(T key, Y item) {
    }

    /**
     * Returns the item in the cache for the given key or null if no such item exists.
     *
     * @param key The key.
     */
    public synchronized Y get(T key) {
        Y result = map.get(key);
        return result;
    }

    /**
     * Adds the item at the given key to the cache and returns any previous item that was in the
     * cache at the given id.
     *
     * @param key  The key that can be used to retrieve an item.
     * @param item The item to add.
     */
    public synchronized Y put(T key, Y item) {
        long itemSize = getSize(item);
        // An item at or above maxSize is never stored. It is reported as evicted, any existing
        // entry under the key stays, and null is returned.
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        if (item != null) {
            currentSize += itemSize;
        }
        Y old = map.put(key, item);
        if (old != null) {
            currentSize -= getSize(old);
            // Replacing an entry with an equal item fires no eviction callback.
            if (!old.equals(item)) {
                onItemEvicted(key, old);
            }
        }
        // Trimming after insertion evicts older entries first. The new item is most recent and
        // below maxSize, so it survives.
        trim(maxSize);
        return old;
    }

    /**
     * Removes the item at the given key and returns the removed item if present, and null otherwise.
     *
     * @param key The key identifying the item to remove.
     */
    public synchronized Y remove(T key) {
        Y value = map.remove(key);
        if (value != null) {
            currentSize -= getSize(value);
        }
        return value;
    }

    /**
     * Evicts least recently used entries until currentSize is at most trimSize. trim(0) empties
     * the cache.
     */
    public synchronized void trim(long trimSize) {
        while (currentSize > trimSize) {
            Iterator<Map.Entry<T, Y>> i = map.entrySet().iterator();
            Map.Entry<T, Y> last = i.next();
            Y item = last.getValue();
            currentSize -= getSize(item);
            T key = last.getKey();
            i.remove();
            onItemEvicted(key, item);
        }
    }
}
