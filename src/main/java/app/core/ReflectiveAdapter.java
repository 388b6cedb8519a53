package app.core;

import java.lang.reflect.Modifier;

/** Makes instances of a class without calling its constructors. */
public abstract class ReflectiveAdapter {
    public abstract <T> T allocate(Class<T> instantiableClass) throws Exception;

    /** Interfaces and abstract classes cannot be allocated. */
    protected static void assertInstantiable(Class<?> c) {
        int modifiers = c.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Cannot allocate interface " + c.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Cannot allocate abstract class " + c.getName());
        }
    }
}
