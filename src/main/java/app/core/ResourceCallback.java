package app.core;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * Listener for a load's outcome. Failures arrive as GlideException, which ties implementers to
 * Glide's error type.
 */
public interface ResourceCallback<R> {

  /**
   * A callback made when a load completes with the given resource.
   */
  boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
      boolean isFirstResource);

  /**
   * A callback made if an exception occurs during the load.
   */
  boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);
}
