package app.core;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/** Glide's downsample strategies (ScaleStrategy.DEFAULT and the rest) under this name. */
public abstract class ScaleStrategy extends DownsampleStrategy {
}
