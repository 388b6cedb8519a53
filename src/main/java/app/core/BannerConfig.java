package app.core;

/**
 * Where the marketing SDK places its banners on a screen: the id of the container view that
 * receives them. Built with {@link BannerConfigBuilder}.
 */
public final class BannerConfig {
    public final int containerId;

    private BannerConfig(int containerId) {
        this.containerId = containerId;
    }

    public static final class BannerConfigBuilder {
        /** Id of the ViewGroup the banners are added to; 0 means none. */
        public int containerId;

        public int getContainerId() {
            return containerId;
        }

        public void setContainerId(int containerId) {
            this.containerId = containerId;
        }

        public BannerConfig build() {
            return new BannerConfig(containerId);
        }
    }
}
