package app.core;

/**
 * The status a {@link LifecycleResultCallback} receives with its lifecycle provider.
 */
public interface ResultStatus {
}
