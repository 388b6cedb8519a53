package app.core;

import java.util.Date;

/** A coupon campaign as the in-app endpoint returns it. */
public class Coupon {
    public String id;
    public String code;
    public String title;
    public String description;
    public Date expirationDate;
}
