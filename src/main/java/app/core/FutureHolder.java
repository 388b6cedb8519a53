package app.core;

/** Holder of the callbacks tied to a cancellable future. */
public final class FutureHolder {
    private FutureHolder() {
    }

    /** Marks the party that may cancel a {@link CancellableFuture}. */
    public interface Canceller {
    }
}
