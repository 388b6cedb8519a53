/*
 * Builds objects for Gson by calling a given no-argument constructor through reflection, and turns
 * each reflective failure into a JsonIOException.
 */
package app.core;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Makes instances through the class's no-argument constructor. */
public final class ConstructorCreator<T> implements ObjectConstructor<T> {
    public final TypeInstanceFactory factory;
    public final Constructor<? super T> constructor;

    public ConstructorCreator(TypeInstanceFactory factory, Constructor<? super T> constructor) {
        this.factory = factory;
        this.constructor = constructor;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T construct() {
        try {
            return (T) constructor.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // These mean the constructor could not be invoked at all, for example on an abstract
            // class or an inaccessible constructor.
            throw new JsonIOException("Unable to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            // Passes on the exception the constructor itself threw, not the reflective wrapper
            // around it.
            throw new JsonIOException("Failed to invoke " + constructor + " with no args", e.getTargetException());
        }
    }
}
