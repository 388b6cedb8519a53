package app.core;

/** Work done when the app's home screen starts: the session start (once) and queued events. */
public class StartupModule extends BaseTracker {
    public StartupModule(TrackerConfig config) {
        super(config);
    }

    public void start() {
        if (config.eventTracker.sessionStarted.compareAndSet(false, true)) {
            SessionStartRequest request = new SessionStartRequest(config.context);
            config.observers.notifySessionStart(request);
            config.requestQueue.add(request);
        }
        config.requestQueue.flush();
    }
}
