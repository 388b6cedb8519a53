/*
 * Static logger that writes to the Android log under one fixed tag, filtered by a shared level
 * threshold; each helper picks a priority and delegates to log.
 */
package app.core;

import android.util.Log;

public class DebugLog {
  public static int level = 0;

  public static void error(String message, Throwable t) {
    log(Log.ERROR, TAG, message, t);
  }

  public static void warn(String message) {
    log(Log.WARN, TAG, message, null);
  }

  public static void debug(String message) {
    log(Log.DEBUG, TAG, message, null);
  }

  public static void error(Throwable t) {
    final String stacktrace = Log.getStackTraceString(t);
    log(Log.ERROR, TAG, stacktrace, null);
  }

  public static void log(int logLevel, String tag, String message, Throwable t) {
    if (message != null) {

        // Level 0 turns all output off; otherwise a message passes when its priority is at or
        // above level, so level WARN drops DEBUG but prints ERROR.
        if (level != 0 && level <= logLevel) {
            if (t == null) {
                Log.println(logLevel, tag, message);
            } else {
                Log.println(logLevel, tag, message + '\n' + Log.getStackTraceString(t));
            }
      }
    }
  }

  private static final String TAG = "EMMA";

}
