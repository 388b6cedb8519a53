/*
 * Defines a campaign that initialises from the device info, fixes its name and type, takes an
 * optional load listener from the params, and reports itself as skippable and rewardable.
 */
package app.core;

public class AdballCampaign extends BaseCampaign {

  public AdballCampaign(DeviceInfo deviceInfo, CampaignParams params) {
    init(deviceInfo);
    this.name = "adball";
    this.type = "check";
    if (params != null) {
      if (params.listener != null) {
        this.loadListener = params.listener;
      }
    }
  }

  @Override
  public String getType() {
    return "check";
  }

  @Override
  public boolean isSkippable() {
    return true;
  }

  @Override
  public boolean isRewardable() {
    return true;
  }

  @Override
  public String getName() {
    return "adball";
  }
}
