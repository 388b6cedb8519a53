package app.core;

import java.util.Map;

/** An event whose listener hears when it is sent and when sending fails. */
public class CallbackEvent extends Event {
    public interface Listener {
        void onSent(String id);

        void onFailure(String id);
    }

    public final transient Listener listener;
    /** Reported to the listener instead of the id when set. */
    public final String path;

    public CallbackEvent(String operation, Map<String, ?> params, String path, Listener listener) {
        super(operation, params, true, true);
        this.path = path;
        this.listener = listener;
    }
}
