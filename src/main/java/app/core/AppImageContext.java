/*
 * Bundles the components and defaults shared by Glide image loads: the registry, engine, array
 * pool, target factory, per-class transition options, default listeners and logging settings, all
 * fixed at construction. It wraps the application context taken from the passed context, so it
 * does not keep a shorter-lived context such as an activity alive. The only state that changes
 * afterward is the default RequestOptions, which is built from the options factory the first time
 * it is requested.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;

import java.util.List;
import java.util.Map;

/** Application context wrapper holding the shared components and defaults used to load images. */
public class AppImageContext extends ContextWrapper {
  /**
   * A single shared generic transition options instance, created once for the class.
   */
  public static final TransitionOptions<?, ?> DEFAULT_TRANSITION_OPTIONS =
      new GenericTransitionOptions<>();

  public final int logLevel;
  public final Registry registry;
  public final ImageViewTargetFactory imageViewTargetFactory;
  public final Glide.RequestOptionsFactory requestOptionsFactory;
  public final Map<Class<?>, TransitionOptions<?, ?>> transitionOptions;
  public final Engine engine;
  public final ArrayPool arrayPool;
  public final boolean logRequestOrigins;
  public final List<ResourceCallback<Object>> defaultRequestListeners;
  /**
   * Null until getDefaultRequestOptions first runs; after that it holds the one locked instance
   * that every later call returns.
   */
  public RequestOptions defaultRequestOptions;

  public AppImageContext(Context context, ArrayPool arrayPool, Registry registry, ImageViewTargetFactory imageViewTargetFactory, Glide.RequestOptionsFactory defaultRequestOptionsFactory, Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions, List<ResourceCallback<Object>> defaultRequestListeners, Engine engine, boolean logRequestOrigins, int logLevel) {
    super(context.getApplicationContext());
    this.arrayPool = arrayPool;
    this.registry = registry;
    this.imageViewTargetFactory = imageViewTargetFactory;
    this.requestOptionsFactory = defaultRequestOptionsFactory;
    this.defaultRequestListeners = defaultRequestListeners;
    this.transitionOptions = defaultTransitionOptions;
    this.engine = engine;
    this.logRequestOrigins = logRequestOrigins;
    this.logLevel = logLevel;
  }

  /**
   * Synchronized so that concurrent first calls build the options only once and every caller gets
   * the same object. Locking makes Glide reject later changes, so no caller can alter the defaults
   * that other loads share.
   */
  public synchronized RequestOptions getDefaultRequestOptions() {
    if (defaultRequestOptions == null) {
      // Default options are created once and locked against further changes
      RequestOptions options = new RequestOptions();
      options.apply(requestOptionsFactory.build());
      options.lock();
      defaultRequestOptions = options;
    }

    return defaultRequestOptions;
  }

}
