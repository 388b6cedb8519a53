/*
 * Keeps process-wide session state in static fields: the current Session, a pending timeout task
 * on a single-thread scheduler, an activity counter and a started flag.
 */
package app.core;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionManager {
    public static volatile Session session;
    public static volatile ScheduledFuture timeoutTask;
    public static String sessionId;
    public static long sessionStart;
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public static final Object lock = new Object();

    public static AtomicInteger activityCount;
    public static AtomicBoolean started;

    static {
        // The counter starts at zero and the flag at false when the class loads.
        activityCount = new AtomicInteger(0);
        started  = new AtomicBoolean(false);
    }

    // Returns session id or null if no active session
    public static UUID getSessionId() {
        return session != null ? session.id : null;
    }

    // Cancels and clears the pending timeout task
    public static void cancelTimeout() {
        synchronized (lock) {
            // Cancelling with false lets an already running timeout task finish instead of
            // interrupting it, and the field is cleared even when no task was pending.
            if (timeoutTask != null) timeoutTask.cancel(false);
            timeoutTask = null;
        }
    }
}
