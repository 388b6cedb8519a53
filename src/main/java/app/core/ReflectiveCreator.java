/*
 * Gson object constructor whose construct() asks Gson's UnsafeAllocator for an instance of rawType
 * with no constructor run. The fields therefore keep their JVM defaults until Gson fills them.
 */
package app.core;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

/** Last resort: allocates the class without running any constructor. */
public final class ReflectiveCreator<T> implements ObjectConstructor<T> {
    public final TypeInstanceFactory factory;
    public final Class<?> rawType;
    public final Type type;

    public ReflectiveCreator(TypeInstanceFactory factory, Class<?> rawType, Type type) {
        this.factory = factory;
        this.rawType = rawType;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T construct() {
        try {
            return (T) UnsafeAllocator.INSTANCE.newInstance(rawType);
        } catch (Exception e) {
            throw new JsonIOException("Unable to create instance of " + type, e);
        }
    }
}
