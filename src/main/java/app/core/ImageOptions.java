/*
 * Provides one shared image options object, built on first use with the default downsample
 * strategy and a fit-center transform, then locked so no caller can change the shared copy.
 */
package app.core;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

public class ImageOptions extends BaseImageOptions<ImageOptions> {
    public static ImageOptions instance;

    // Lazily builds the shared, locked options instance.
    public static ImageOptions getInstance() {
        ImageOptions options = instance;
        if (options == null) {
            options = new ImageOptions().scaleOnlyTransform(DownsampleStrategy.DEFAULT, new FitCenter());
            options.lock();
            instance = options;
        }
        return options;
    }
}
