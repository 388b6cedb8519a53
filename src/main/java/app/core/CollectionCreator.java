/*
 * Supplies Gson with a new, empty, mutable list on each construct call, which the parser then
 * fills while reading a JSON array.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

/** Makes an empty ArrayList for other Collection types. */
public final class CollectionCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public CollectionCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new ArrayList<Object>();
    }
}
