package app.core;

import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.AccessibleObject;

/** Opens reflected members for the instance factory (through Gson's ReflectionHelper). */
public final class Excluder {
    public static final Excluder DEFAULT = new Excluder();

    public void makeAccessible(AccessibleObject object) {
        ReflectionHelper.makeAccessible(object);
    }
}
