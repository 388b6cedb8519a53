/*
 * Runs a wrapped Runnable as a Callable that returns null, recording the running thread while the
 * run lasts.
 */
package app.core;

import java.util.concurrent.Callable;

public final class ScheduledRunnableTask extends FutureRunnable implements Callable {

    public ScheduledRunnableTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public Object call() throws Exception {
        runner = Thread.currentThread();
        try {
            runnable.run();
        } finally {
            // The finished state is set and the runner cleared even when the runnable throws.
            lazySet(FINISHED);
            runner = null;
        }
        return null;
    }

    public static final long serialVersionUID = 1811839108042568751L;

}
