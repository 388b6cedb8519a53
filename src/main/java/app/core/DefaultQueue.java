package app.core;

public class DefaultQueue extends BaseTracker {
    /**
     * Adds no behaviour; the config goes straight to BaseTracker's constructor.
     */
    public DefaultQueue(TrackerConfig c) { super(c); }
}
