package app.core;

/** An app event (its token) for the session key, with attributes and the rules flag added later. */
public class EventRequest extends Event {
    public boolean hasRules;

    public EventRequest(String sessionKey, String token, boolean immediate) {
        super("event", null, immediate, true);
        params.put("sessionKey", sessionKey);
        params.put("token", token);
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }
}
