package app.core;

/** A state that a {@link StateHolder} keeps. */
public interface LiveState {
}
