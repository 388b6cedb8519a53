package app.core;

/** Queues the reports of the hub's ads. Adds no behaviour; the config goes straight to BaseTracker's constructor (as DefaultQueue). */
public class ReportQueue extends BaseTracker {
    public ReportQueue(TrackerConfig config) {
        super(config);
    }
}
