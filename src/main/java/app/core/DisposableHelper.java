package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * DISPOSED marks a disposable field whose resource is gone; dispose(field) swaps it in once.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    /** Already disposed, so there is nothing left to release. */
    @Override
    public void dispose() {
    }

    /**
     * Sets the field to DISPOSED and disposes the resource it held. Returns false when the field
     * was already disposed.
     */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }
}
