package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The SDK's stored settings: "configuration_*" values in preferences, the eMMa_* ids and data in
 * prefs ("kEMMAFilesName"), and the api credentials taken from the session key.
 */
public final class ConfigManager {
    private static ConfigManager instance;

    public final SharedPreferences preferences;
    public final SharedPreferences prefs;
    private final Context context;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences("emma_configuration", Context.MODE_PRIVATE);
        this.prefs = this.context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** The saved "configuration_session_key", else the manifest meta-data io.emma.SESSION_KEY. */
    public String getSessionKey() {
        String key = preferences.getString("configuration_session_key", null);
        if (key == null) {
            Bundle metaData = AppInfo.Manifest.getMetaData(context);
            key = metaData != null ? metaData.getString("io.emma.SESSION_KEY") : null;
        }
        return key;
    }

    /** Everything but the last 9 characters of the session key (as AppServices.TrackerConfig splits it). */
    public String getApiUser() {
        String key = getSessionKey();
        return key == null || key.length() < 10 ? "" : key.substring(0, key.length() - 9);
    }

    /** The last 9 characters of the session key. */
    public String getApiKey() {
        String key = getSessionKey();
        return key == null || key.length() < 10 ? "" : key.substring(key.length() - 9);
    }
}
