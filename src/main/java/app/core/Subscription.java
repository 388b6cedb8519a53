package app.core;

/** A running request of the hub that can be cancelled. */
public interface Subscription {
    void cancel();
}
