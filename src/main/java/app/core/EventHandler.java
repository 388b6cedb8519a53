package app.core;

/** A handler of events; {@link EventSink} is the one that takes them and does nothing. */
public interface EventHandler {
}
