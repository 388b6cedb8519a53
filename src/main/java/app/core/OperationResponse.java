package app.core;

import java.util.List;

/** Tracker reply: one item per accepted event (its id in value) and a status code. */
public class OperationResponse {
    public List<ValueHolder> items;
    public int statusCode;
    /** The campaign that brought the install, when an attribution request was answered. */
    public AttributionData attribution;
}
