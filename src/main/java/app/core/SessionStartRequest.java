package app.core;

import android.content.Context;

import java.util.Collections;

/** The session-start operation, sent once per process when the first activity is created. */
public class SessionStartRequest extends Event {
    public SessionStartRequest(Context context) {
        super("startSession", Collections.singletonMap(
                AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.UDID),
                ConfigManager.getInstance(context).prefs.getString("eMMa_GoogleAID", "")), true, true);
    }
}
