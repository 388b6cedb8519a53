/*
 * Implements Adapter without adding any members of its own.
 */
package app.core;

public final class NoopAdapter implements Adapter {
}
