package app.core;

/**
 * Stops the session timer and flushes pending events while the app is in the foreground.
 */
public class SessionTimeTask implements Runnable {
    public final ActivityLifecycleTracker tracker;

    public SessionTimeTask(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Does nothing unless the timer is running and the app is in the foreground.
        if (!tracker.timerActive || !tracker.inForeground) return;
        // Cleared before stopping, so a later run returns early even if stop or flush throws.
        tracker.timerActive = false;
        try {
            tracker.navigationHelper.timer.stop();
            tracker.navigationHelper.eventTracker.flush();
        } catch (Exception e) {
            Logger.logException("Error sending session time", null);
        }
    }
}
