package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

/** Makes an empty ConcurrentSkipListMap for ConcurrentNavigableMap types. */
public final class NavigableMapCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public NavigableMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        // Each call returns a new empty map without a comparator, so keys are ordered by their
        // natural order and must be Comparable.
        return new ConcurrentSkipListMap<Object, Object>();
    }
}
