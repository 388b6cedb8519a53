package app.core;

/**
 * Supplies values: the current one through get(), or the one stored under a key through
 * fetch(key). A provider overrides the ones it supplies; the others supply nothing (null), as the
 * shared {@link DefaultInstance} does for both.
 */
public interface Provider<T> {

    default T get() {
        return null;
    }

    default Object fetch(String key) {
        return null;
    }
}
