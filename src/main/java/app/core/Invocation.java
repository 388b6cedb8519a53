package app.core;

import java.lang.reflect.InvocationTargetException;

/** A call prepared ahead, run by proceed(). */
public abstract class Invocation {
    public abstract Object proceed() throws InvocationTargetException, IllegalAccessException;
}
