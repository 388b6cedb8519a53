package app.core;

/**
 * A marketing campaign the campaign manager can load: its name and type as the marketing service
 * knows them, the device it is requested for and who is told about its loading.
 */
public class BaseCampaign {
    public String name;
    public String type;
    public CampaignLoadListener loadListener;
    public DeviceInfo deviceInfo;

    /** Binds the campaign to the device it is requested for. */
    public void init(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** Whether the user may close the campaign before it ends. */
    public boolean isSkippable() {
        return false;
    }

    /** Whether watching the campaign earns the user a reward. */
    public boolean isRewardable() {
        return false;
    }
}
