package app.core;

/** The start view campaign of the marketing service: a full-screen page shown at start. */
public class StartViewCampaign extends BaseCampaign {
    public StartViewCampaign(DeviceInfo deviceInfo, CampaignParams params) {
        init(deviceInfo);
        this.name = "startview";
        this.type = "startview";
        if (params != null && params.listener != null) {
            this.loadListener = params.listener;
        }
    }
}
