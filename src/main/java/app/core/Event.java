package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** One operation for the tracker endpoint; a batch of them goes out in an OperationRequest. */
public class Event {
    public final String id;
    public final String operation;
    public final Map<String, Object> params;
    public final String date;
    private final transient boolean immediate;
    private final transient boolean removable;

    public Event(String operation, Map<String, ?> params, boolean immediate, boolean removable) {
        this.id = UUID.randomUUID().toString();
        this.operation = operation;
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        this.immediate = immediate;
        this.removable = removable;
    }

    /** Immediate events make the dispatcher send at once instead of waiting for the next flush. */
    public boolean isImmediate() {
        return immediate;
    }

    /** Removable events leave the pending list once they are sent. */
    public boolean isRemovable() {
        return removable;
    }
}
