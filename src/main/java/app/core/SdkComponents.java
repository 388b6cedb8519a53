package app.core;

import android.content.Context;

/** The running SDK as AppServices holds it: the shared config plus conversion and campaign parts. */
public class SdkComponents extends TrackerConfig {
    public final EmmaUserManager emmaUserManager;
    public final ConversionTracker conversionTracker;
    /** Hears each app event before it is queued. */
    public final TrackerObservers eventListener;
    public final CampaignManager campaignManager = new CampaignManager(this);
    public final BannerModule bannerModule = new BannerModule(this);
    public final StartupModule startupModule = new StartupModule(this);

    public SdkComponents(Context context) {
        super(context);
        emmaUserManager = userManager;
        eventListener = observers;
        conversionTracker = new ConversionTracker(this);
    }
}
