/*
 * Implements EventHandler and declares no members of its own.
 */
package app.core;

public class EventSink implements EventHandler {
}
