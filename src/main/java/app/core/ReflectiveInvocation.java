/*
 * Defers a reflective call: proceed invokes the stored method on target with the stored Class
 * object as its only argument, and toString reports that class's name.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveInvocation extends Invocation {
    public final Method method;
    public final Object target;

    public final Class argument;

    public ReflectiveInvocation(Method method, Object target, Class argument) {
        this.method = method;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object proceed() throws InvocationTargetException, IllegalAccessException {
        return method.invoke(target, argument);
    }

    @Override
    public String toString() {
        return argument.getName();
    }
}
