package app.core;

/**
 * Utility class that includes commonly used checks.
 *
 */
public final class Checks {
    /**
     * Returns the argument so the check can be used inline, with the message passed to the
     * exception.
     */
    public static <T> T requireNonNull(final T object, final String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
