package app.core;

import java.util.HashMap;
import java.util.Map;

/** Asks the marketing server for the campaign that brought this install (operation "attribution"). */
public class AttributionRequest extends Event {
    public AttributionRequest(TrackerConfig config) {
        super("attribution", params(config), true, true);
    }

    private static Map<String, Object> params(TrackerConfig config) {
        Map<String, Object> params = new HashMap<>();
        params.put("package", config.context.getPackageName());
        return params;
    }
}
