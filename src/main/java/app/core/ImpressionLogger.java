package app.core;

/** Logs the impressions of a video ad while it plays; closed when the ad is released. */
public class ImpressionLogger extends BaseTracker {
    public boolean open = true;

    public ImpressionLogger(TrackerConfig config) {
        super(config);
    }

    /** Stops logging and sends what was logged. */
    public void close() {
        if (open) {
            open = false;
            config.requestQueue.flush();
        }
    }
}
