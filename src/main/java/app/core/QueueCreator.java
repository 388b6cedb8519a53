/*
 * Gson object constructor that answers every construct() call with a fresh, empty ArrayDeque,
 * which Gson then fills while reading a JSON array.
 */
package app.core;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;

/** Makes an empty ArrayDeque for Queue types. */
public final class QueueCreator implements ObjectConstructor<Object> {
    public final TypeInstanceFactory factory;

    public QueueCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new ArrayDeque<Object>();
    }
}
