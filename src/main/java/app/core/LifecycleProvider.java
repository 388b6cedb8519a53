package app.core;

/**
 * Provides access to a {@link Lifecycle}.
 */
public interface LifecycleProvider {

  /**
   * Returns the {@link Lifecycle} of this class.
   */
  Lifecycle getLifecycle();
}
