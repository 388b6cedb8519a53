package app.core;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

public class ImageOptions extends BaseImageOptions<ImageOptions> {
    public static ImageOptions instance;

    // Lazily builds the shared, locked options instance.
    public static ImageOptions getInstance() {
        // Built once, then cached in the static field, so later calls return the same object.
        ImageOptions options = instance;
        if (options == null) {
            options = new ImageOptions().scaleOnlyTransform(DownsampleStrategy.DEFAULT, new FitCenter());
            // Locked before it is published, so callers sharing it cannot change its settings.
            options.lock();
            instance = options;
        }
        return options;
    }

    /** The shared options of avatar and notification image loads. */
    public static ImageOptions defaultOptions() {
        return getInstance();
    }

    /**
     * The shared options of the professionals list photos. Called as ImageOptions.getOptions(); the
     * empty varargs keep it apart from the inherited instance method getOptions().
     */
    public static ImageOptions getOptions(Void... none) {
        return getInstance();
    }

    /**
     * Locked options that crop the image to a circle. Called as ImageOptions.circleCrop(); the
     * empty varargs keep it apart from the inherited instance method circleCrop().
     */
    public static ImageOptions circleCrop(Void... none) {
        return new ImageOptions().circleCrop().lock();
    }
}
