package app.core;

/** The banner part of the SDK: its settings say where on screen banners go. */
public class BannerModule extends BaseTracker {
    public static final class Settings {
        /** Container of the banners on the current screen; null until a screen sets it. */
        public BannerConfig bannerConfig;
    }

    public final Settings settings = new Settings();

    public BannerModule(TrackerConfig config) {
        super(config);
    }
}
