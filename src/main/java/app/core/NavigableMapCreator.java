package app.core;

import java.util.concurrent.ConcurrentSkipListMap;

/** Makes an empty ConcurrentSkipListMap for ConcurrentNavigableMap types. */
public final class NavigableMapCreator implements ObjectCreator<Object> {
    public final TypeInstanceFactory factory;

    public NavigableMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap<Object, Object>();
    }
}
