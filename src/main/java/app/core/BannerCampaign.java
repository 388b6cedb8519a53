/*
 * A campaign named and typed "banner" for the given device; it takes the listener from params only
 * when one is given.
 */
package app.core;

/** The banner campaign of the marketing service. */
public class BannerCampaign extends BaseCampaign {
    public BannerCampaign(DeviceInfo deviceInfo, CampaignParams params) {
        init(deviceInfo);
        this.name = "banner";
        this.type = "banner";
        if (params != null && params.listener != null) {
            this.loadListener = params.listener;
        }
    }
}
