package app.core;

/** Which analytics back end an event goes to: only the marketing tracker, or every one. */
public enum TrackingSource {
    ALL,
    EMMATRACK
}
