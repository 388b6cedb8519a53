/*
 * Supplies Gson with a new, empty TreeSet on every construct call, so the elements read into it
 * are kept in their natural sorted order.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

/** Makes an empty TreeSet for SortedSet types. */
public final class SortedSetCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public SortedSetCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new TreeSet<Object>();
    }
}
