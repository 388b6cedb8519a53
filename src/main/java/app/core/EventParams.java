package app.core;

import java.util.Arrays;
import java.util.List;

/** Parameter names of app events, and the user attribute names the SDK keeps for itself. */
public final class EventParams {
    public static final class Key {
        public static final String EVENT_ATTRIBUTES = "attributes";
        public static final String EMMA_RULES = "emma_rules";
    }

    public static final List<String> reservedKeys = Arrays.asList(
            "customerId", "email", "udid", "deviceId", "device", "timestamp", "timezone", "token", "attributes");
}
