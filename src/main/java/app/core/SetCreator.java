package app.core;

import java.util.LinkedHashSet;

/** Makes an empty LinkedHashSet for Set types. */
public final class SetCreator implements ObjectCreator<Object> {
    public final TypeInstanceFactory factory;

    public SetCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new LinkedHashSet<Object>();
    }
}
