package app.core;

/**
 * Stops the session timer and flushes pending events once the app has left the foreground.
 */
public class SessionTimeTask implements Runnable {
    public final ActivityLifecycleTracker tracker;

    public SessionTimeTask(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Does nothing unless the session is active and no activity resumed since the pause.
        if (!tracker.sessionActive || !tracker.paused) return;
        // Cleared before stopping, so a later run returns early even if stop or flush throws.
        tracker.sessionActive = false;
        try {
            tracker.config.session.stop();
            tracker.config.eventTracker.flush();
        } catch (Exception e) {
            Logger.logException("Error sending session time", e);
        }
    }
}
