package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;

/** The tracker's stored settings (ConfigManager's preferences) and how a start-up config is saved. */
public final class EmmaPreferences {
    private EmmaPreferences() {
    }

    public static ConfigManager of(Context context) {
        return ConfigManager.getInstance(context);
    }

    /** Stores the session key and the powlink domains, read by ConfigManager and the link handling. */
    public static void saveConfig(Context context, EmmaClient.Config config) {
        SharedPreferences.Editor editor = of(context).preferences.edit();
        editor.putString("configuration_session_key", config.sessionKey);
        editor.putBoolean("configuration_deeplink_auto_tracking", config.deepLinkAutoTracking);
        editor.putStringSet("configuration_powlink_domains", new HashSet<>(Arrays.asList(config.powlinkDomains)));
        editor.putStringSet("configuration_allowed_powlink_domains",
                new HashSet<>(Arrays.asList(config.allowedPowlinkDomains)));
        editor.apply();
    }
}
