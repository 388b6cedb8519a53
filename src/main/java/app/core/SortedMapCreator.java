package app.core;

import java.util.TreeMap;

/** Makes an empty TreeMap for SortedMap types. */
public final class SortedMapCreator implements ObjectCreator<Object> {
    public final TypeInstanceFactory factory;

    public SortedMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new TreeMap<Object, Object>();
    }
}
