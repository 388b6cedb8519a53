/*
 * Supplies Gson with a new, empty TreeMap on every construct call, so the keys read into it are
 * kept in their natural sorted order.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeMap;

/** Makes an empty TreeMap for SortedMap types. */
public final class SortedMapCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public SortedMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new TreeMap<Object, Object>();
    }
}
