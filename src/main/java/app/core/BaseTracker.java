package app.core;

/** Base of the SDK's parts: each one keeps the shared config it was built with. */
public class BaseTracker {
    public final TrackerConfig config;

    public BaseTracker(TrackerConfig config) {
        this.config = config;
    }
}
