package app.core;

import java.util.Map;

/** A named app event with its attributes. */
public class TrackEventRequest extends Event {
    public TrackEventRequest(String name, Map<String, ?> attributes, boolean immediate, boolean removable) {
        super(name, attributes, immediate, removable);
    }
}
