package app.core;

import java.lang.reflect.Method;

/**
 * Allocates instances by invoking a static reflected method with the class and {@code Object.class}.
 */
public final class MethodInvoker extends ReflectiveAdapter {
    public final Method method;

    public MethodInvoker(Method method) {
        this.method = method;
    }

    @Override
    public <T> T allocate(Class<T> instantiableClass) throws Exception {
        assertInstantiable(instantiableClass);
        // The receiver is null, so the method must be static; it gets the class and Object.class
        // as arguments.
        return (T) method.invoke(null, instantiableClass, Object.class);
    }
}
