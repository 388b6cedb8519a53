package app.core;

/** Counts the impressions of the ads the hub shows. Adds no behaviour; the config goes straight to BaseTracker's constructor (as DefaultQueue). */
public class ImpressionTracker extends BaseTracker {
    public ImpressionTracker(TrackerConfig config) {
        super(config);
    }
}
