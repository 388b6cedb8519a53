package app.core;

import java.io.Serializable;

/**
 * This class represents a generic Ad item
 */

public class AdItem implements Serializable {

    /**
     * Enum of the ad types provided by eMMa
     */
    public enum AdType {
        STARTVIEW,
        BANNER,
        ADBALL,
        STRIP,
        PUSH,
        COUPON,
        REDEEM_COUPON,
        CANCEL_COUPON,
        COUPON_VALID_REDEEMS,
        PROMOTAB,
        NATIVEAD
    }

    /**
     * Boxed fields are null until set. getPriority can return null, so callers must check before
     * unboxing.
     */
    public Boolean enabled;
    public String adId;
    public Integer priority;
    /** Page shown by web campaigns (startview, banner...). */
    public String url;

    public String getId() {
        return adId;
    }

    public Integer getPriority() {
        return priority;
    }
}
