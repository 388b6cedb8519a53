/*
 * Marker interface that adds nothing to Listener.
 */
package app.core;

public interface SecureCallback extends Listener {}
