package app.core;

/**
 * Same main-thread scheduler as MainThreadScheduler, under another name.
 */
public class AppThreads extends MainThreadScheduler {
}
