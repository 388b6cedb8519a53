package app.core;

import android.util.Log;

/** Log output of the root checks (tag "RootCheck"). */
public final class RootLogger {
    private static final String TAG = "RootCheck";

    private RootLogger() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    /** Whether debug messages of the root checks are logged. */
    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
