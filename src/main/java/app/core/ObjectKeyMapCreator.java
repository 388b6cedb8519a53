package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

/** Makes an empty LinkedHashMap for maps whose keys are not strings. */
public final class ObjectKeyMapCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public ObjectKeyMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new LinkedHashMap<Object, Object>();
    }
}
