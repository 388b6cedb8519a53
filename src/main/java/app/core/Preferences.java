/*
 * Holds process-wide mutable static settings; until they are assigned, the references are null and
 * enabled is false.
 */
package app.core;

import android.content.SharedPreferences;

public final class Preferences {
    public static SharedPreferences sharedPreferences;
    public static boolean enabled;
    public static String encryptionPassword;
    public static String prefsName;
}
