package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Turns app, screen, campaign and powlink events into operations for the dispatcher. */
public class EventTracker extends BaseTracker {
    public final AtomicBoolean sessionStarted = new AtomicBoolean(false);

    public EventTracker(TrackerConfig config) {
        super(config);
    }

    /** A named event; removable ones leave the queue as soon as they are sent. */
    public void trackEvent(String name, Map<String, Object> params, boolean removable) {
        config.requestQueue.add(new TrackEventRequest(name, params, false, removable));
    }

    /** A campaign event such as "e_impression" or "e_click" for the campaign with this id. */
    public void track(String name, int campaignType, String campaignId) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", campaignType);
        params.put("id", campaignId);
        config.requestQueue.add(new TrackEventRequest(name, params, true, true));
    }

    /** The opening of a short powlink. */
    public void track(PowLinkData powLink) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", powLink.id);
        params.put("domain", powLink.domain);
        config.requestQueue.add(new TrackEventRequest("powlink", params, true, true));
    }

    public void flush() {
        config.requestQueue.flush();
    }
}
