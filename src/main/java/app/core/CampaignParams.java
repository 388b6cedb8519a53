package app.core;

/** What a campaign request asks for: the ad type and who is told about the loading. */
public class CampaignParams {
    public final AdItem.AdType type;
    public CampaignLoadListener listener;

    public CampaignParams(AdItem.AdType type) {
        this.type = type;
    }

    public CampaignLoadListener getLoadListener() {
        return listener;
    }

    public void setLoadListener(CampaignLoadListener listener) {
        this.listener = listener;
    }
}
