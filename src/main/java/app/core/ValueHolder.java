package app.core;

/**
 * Mutable holder for one string, whose value starts as null, under its key (an event id in an
 * operations response).
 */
public class ValueHolder {

    public String key;

    public String value;

    /** The page of a web campaign (startview) named in a getCampaign answer. */
    public String url;
}
