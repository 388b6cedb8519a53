/*
 * Shared single instance of a Provider with no state of its own.
 */
package app.core;

public final class DefaultInstance implements Provider {

    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
