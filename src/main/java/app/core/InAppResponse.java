package app.core;

import java.util.List;

/** A reply of the in-app endpoint: a number, a coupon list (type "coupon") or a message. */
public class InAppResponse {
    public Integer value;
    public List<Coupon> coupons;
    public String type;
    public String id;
    public String url;
    public String message;
}
