package app.core;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Decodes a source of type T into a resource of type Z (Glide's resource decoder shape).
 */
public interface ResourceLoader<T, Z> {

  /** Whether this loader can decode the given source with the given options. */
  boolean canDecode(T source, Options options) throws IOException;

  /** Decodes the source at the requested size, or returns null if it cannot. */
  Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
