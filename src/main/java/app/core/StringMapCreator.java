/*
 * Supplies Gson with a new, empty LinkedTreeMap on every construct call; Gson's own map type keeps
 * its entries in the order their keys were read.
 */
package app.core;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

/** Makes an empty LinkedTreeMap for maps with string keys. */
public final class StringMapCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public StringMapCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new LinkedTreeMap<String, Object>();
    }
}
