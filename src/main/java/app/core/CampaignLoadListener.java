package app.core;

/** Told when a marketing campaign starts showing or fails to load; ids are the campaigns' ids. */
public interface CampaignLoadListener {
    void onCampaignStarted(String id);

    void onCampaignFailed(String id);
}
