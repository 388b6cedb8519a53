package app.core;

/**
 * The status a {@link ResultCallback3} receives with its lifecycle provider.
 */
public interface ResultStatus {
}
