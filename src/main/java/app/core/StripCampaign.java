/*
 * Builds a campaign named and typed "strip" from the device info, and takes over the caller's load
 * listener when params carry one.
 */
package app.core;

/** The strip campaign of the marketing service. */
public class StripCampaign extends BaseCampaign {
    public StripCampaign(DeviceInfo deviceInfo, CampaignParams params) {
        init(deviceInfo);
        this.name = "strip";
        this.type = "strip";
        if (params != null && params.listener != null) {
            this.loadListener = params.listener;
        }
    }
}
