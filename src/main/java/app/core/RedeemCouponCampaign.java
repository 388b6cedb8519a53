/*
 * Campaign request for a coupon redemption. init fills the device fields, then a fixed name and
 * type are set. loadListener is replaced only when params supplies a listener.
 */
package app.core;

/** Redeems the coupon campaign for the given user. */
public class RedeemCouponCampaign extends BaseCampaign {
    public final String userId;

    public RedeemCouponCampaign(DeviceInfo deviceInfo, String userId, CampaignParams params) {
        init(deviceInfo);
        this.userId = userId;
        this.name = "redeemcoupon";
        this.type = "coupon";
        if (params != null && params.listener != null) {
            this.loadListener = params.listener;
        }
    }
}
