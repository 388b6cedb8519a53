package app.core;

/** Base of the network connection descriptions (type and mobile subtype of a connection). */
public abstract class NetworkInfo {
}
