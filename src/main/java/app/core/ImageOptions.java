package app.core;

public class ImageOptions extends BaseImageOptions<ImageOptions> {
    public static ImageOptions instance;

    // Lazily builds the shared, locked options instance.
    public static ImageOptions getInstance() {
        // Built once, then cached in the static field, so later calls return the same object.
        ImageOptions options = instance;
        if (options == null) {
            BaseImageOptions<?> input = new ImageOptions();
            input = (ImageOptions) input.scaleOnlyTransform(ScaleStrategy.DEFAULT, new ScaleTransformation());
            ImageOptions options2 = (ImageOptions) input;
            // Locked before it is published, so callers sharing it cannot change its settings.
            options2.lock();
            options = options2;
            instance = options2;
        }
        return options;
    }
}
