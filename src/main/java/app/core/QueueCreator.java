package app.core;

import java.util.ArrayDeque;

/** Makes an empty ArrayDeque for Queue types. */
public final class QueueCreator implements ObjectCreator<Object> {
    public final TypeInstanceFactory factory;

    public QueueCreator(TypeInstanceFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object construct() {
        return new ArrayDeque<Object>();
    }
}
