package app.core;

import java.util.ArrayList;

/** Makes an empty ArrayList for other Collection types. */
public final class CollectionCreator implements ObjectCreator<Object> {
    public final TypeInstanceFactory factory;

    public CollectionCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new ArrayList<Object>();
    }
}
