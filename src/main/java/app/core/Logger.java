package app.core;

/**
 * The SDK's logger: DebugLog under the name the tracking classes use, plus the short forms they call.
 */
public class Logger extends DebugLog {
    public static void log(String message) {
        debug(message);
    }

    public static void log(Throwable t) {
        error(t);
    }

    public static void log(String message, Throwable t) {
        error(message, t);
    }

    public static void logError(String message) {
        error(message, null);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(String message, Throwable t) {
        error(message, t);
    }

    public static void exception(Throwable t) {
        error(t);
    }
}
