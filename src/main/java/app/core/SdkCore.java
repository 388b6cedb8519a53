package app.core;

import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;

/** The SDK core: its storage, new ids and the stored internal user data. */
public class SdkCore extends BaseTracker {
    private static SdkCore instance;

    public final ConfigManager storage;

    public SdkCore(TrackerConfig config) {
        super(config);
        storage = ConfigManager.getInstance(config.context);
        synchronized (SdkCore.class) {
            if (instance == null) instance = this;
        }
    }

    /** The first core built in this process, building one when there is none yet. */
    public static SdkCore getInstance(Context context) {
        synchronized (SdkCore.class) {
            if (instance != null) return instance;
        }
        return new TrackerConfig(context).tracker;
    }

    public String createUuid() {
        return UUID.randomUUID().toString();
    }

    public void persistInternalData(JSONObject data) {
        storage.prefs.edit().putString("eMMa_Internal_Data", data.toString()).apply();
    }
}
