package app.core;

/** Marker type of the callbacks and emitters that listen to a source (SecureCallback, SubscribeOnHost). */
public interface Listener {
}
