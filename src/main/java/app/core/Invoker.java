package app.core;

/** Runs commands. */
public final class Invoker {
    private Invoker() {
    }

    /** A command called with any number of arguments. */
    public interface Command {
        void call(Object... args);
    }
}
