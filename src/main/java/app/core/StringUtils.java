package app.core;

import android.content.SharedPreferences;

/** Preference write helper: stores (or, for null, removes) a string at once. */
public final class StringUtils {
    private StringUtils() {
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }
}
