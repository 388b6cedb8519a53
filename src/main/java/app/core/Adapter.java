package app.core;

/** An adapter; {@link NoopAdapter} is the one that does nothing. */
public interface Adapter {
}
