package app.core;

/** Holds the request running for a native ad, so releasing the ad can cancel it. */
public class PrecallDialogHandler extends BaseTracker {
    public Subscription subscription;

    public PrecallDialogHandler(TrackerConfig config) {
        super(config);
    }
}
