package app.core;

/** Hears how campaigns go: started, failed and shown. */
public interface CampaignStatusListener {
    void onCampaignStarted(AdItem ad);

    void onCampaignFailed(AdItem ad);

    /** The campaign was shown to the user; listeners that do not count impressions ignore it. */
    default void onImpression(AdItem ad) {
    }
}
