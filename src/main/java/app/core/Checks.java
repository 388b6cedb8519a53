package app.core;

/**
 * Utility class that includes commonly used checks.
 *
 */
public final class Checks {
    /** Shared instance for callers that check through an object. */
    public static final Checks instance = new Checks();

    /** Same check as requireNonNull, called on the shared instance. */
    public <T> T checkNotNull(final T object, final String message) {
        return requireNonNull(object, message);
    }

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
