package app.core;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A runnable scheduled on an executor. The reference holds its future, or FINISHED once it has run;
 * runner is the thread running it.
 */
public abstract class FutureRunnable extends AtomicReference<Future<?>> {
    public static final FutureTask<Void> FINISHED = new FutureTask<>(() -> { }, null);

    public final Runnable runnable;
    public Thread runner;

    public FutureRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
