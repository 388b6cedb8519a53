/*
 * Supplies Gson with a new, empty LinkedHashSet on every construct call, so the elements read into
 * it keep the order they appear in the JSON.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashSet;

/** Makes an empty LinkedHashSet for Set types. */
public final class SetCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public SetCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new LinkedHashSet<Object>();
    }
}
