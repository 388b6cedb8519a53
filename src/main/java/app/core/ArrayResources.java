package app.core;

/**
 * Array resource ids, each copied from the R.array field of the same name (R resolves to
 * app.core.R).
 */
public final class ArrayResources {
    /** Every event name the app is allowed to send to the tracking library. */
    public static final int full_track_event_list = R.array.full_track_event_list;

    private ArrayResources() {
    }
}
