/*
 * Gson ObjectConstructor for EnumSet types: construct() takes the first type argument of the
 * declared type and returns an empty EnumSet of that enum, failing when the argument is not a
 * concrete class.
 */
package app.core;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

/** Makes an empty EnumSet of the set type's element enum. */
public final class EnumSetCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;
    public final Type type;

    public EnumSetCreator(TypeInstanceFactory factory, Type type) {
        this.factory = factory;
        this.type = type;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object construct() {
        // EnumSet<Color> yields EnumSet.noneOf(Color.class); a raw EnumSet, a wildcard or a type
        // variable argument falls through to the exception.
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                return EnumSet.noneOf((Class) elementType);
            }
        }
        throw new JsonIOException("Invalid EnumSet type: " + type);
    }
}
