package app.core;

public class DefaultQueue extends BaseModule {
    /**
     * Adds no behaviour; the config goes straight to BaseModule's constructor.
     */
    public DefaultQueue(TrackerConfig c) { super(c); }
}
