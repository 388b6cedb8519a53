package app.core;

import android.content.Context;

/** The running SDK as AppServices holds it: the shared config plus conversion and campaign parts. */
public class SdkComponents extends TrackerConfig {
    public final ConversionTracker conversionTracker;
    public final CampaignManager campaignManager = new CampaignManager(this);
    public final BannerModule bannerModule = new BannerModule(this);
    public final StartupModule startupModule = new StartupModule(this);

    public SdkComponents(Context context) {
        super(context);
        conversionTracker = new ConversionTracker(this);
    }
}
