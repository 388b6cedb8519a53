/*
 * Holds the current ad, the campaign listeners and a parameter map, and builds each of its helper
 * components from one tracker configuration. releaseAd tears down resources that depend on the ad
 * type: it closes the impression logger for a video ad and cancels the precall dialog subscription
 * for a native ad. The parameter map and the listener set are created lazily on first use.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ServiceHub extends BaseTracker implements Service {
    public AdHolder currentAd; // Current ad
    public CopyOnWriteArraySet<CampaignStatusListener> listeners; // Event Listeners
    public HashMap<String, String> params; // Parameters
    public ImpressionTracker impressionTracker;
    public DefaultQueue defaultQueue;
    public PrecallDialogHandler precallDialogHandler; // Precall dialog handler
    public ReportQueue reportQueue;
    public CampaignQueue campaignQueue;
    public ImpressionLogger impressionLogger;

    public ServiceHub(TrackerConfig config) {
        super(config);
        this.impressionTracker = new ImpressionTracker(config);
        this.defaultQueue = new DefaultQueue(config);
        this.precallDialogHandler = new PrecallDialogHandler(config);
        this.reportQueue = new ReportQueue(config);
        this.campaignQueue = new CampaignQueue(config);
        this.impressionLogger = new ImpressionLogger(config);
    }

    /**
     * Synchronized so that concurrent first calls create only one map; callers get the live map,
     * so their changes persist.
     */
    public synchronized Map<String, String> getParams() {
        if (params == null) {
            this.params = new HashMap<>();
        }
        return this.params;
    }

    public void releaseAd() {
        if (this.currentAd != null) {
            AdItem ad = this.currentAd.item;
            if (ad instanceof VideoAd) {
                this.impressionLogger.close();
            }
            if (ad instanceof NativeAd) {
                PrecallDialogHandler precallDialogHandler = this.precallDialogHandler;
                Subscription subscription = precallDialogHandler.subscription;
                if (subscription != null) {
                    subscription.cancel();
                    // Clearing the field after cancelling keeps a later release from cancelling
                    // the same subscription again.
                    precallDialogHandler.subscription = null;
                }
            }
            this.currentAd = null;
        }
    }

    /**
     * Null listeners are ignored, and a listener already in the set is not added again.
     */
    public void addListener(CampaignStatusListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new CopyOnWriteArraySet<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}
