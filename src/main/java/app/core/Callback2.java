package app.core;

/**
 * Single-method listener taking a ResultEvent, so a lambda can implement it.
 */
public interface Callback2 { void onResult(ResultEvent event); }
