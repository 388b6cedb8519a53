/*
 * Supplies Gson with a new, empty ConcurrentHashMap on each construct call; because every call
 * builds a fresh map, no two parsed objects share one.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentHashMap;

/** Makes an empty ConcurrentHashMap for ConcurrentMap types. */
public final class ConcurrentMapCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public ConcurrentMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new ConcurrentHashMap<Object, Object>();
    }
}
