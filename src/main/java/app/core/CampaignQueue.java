package app.core;

/** Queues the campaigns the hub loads. Adds no behaviour; the config goes straight to BaseTracker's constructor (as DefaultQueue). */
public class CampaignQueue extends BaseTracker {
    public CampaignQueue(TrackerConfig config) {
        super(config);
    }
}
