/*
 * Loads marketing campaigns by sending one getCampaign event through the shared request handler,
 * with the campaign's name and type, its device id when known and, for coupon campaigns, the
 * customer id. A reply whose first item has an id starts the campaign, and start view campaigns
 * open as a full-screen web page; an empty reply or a failed request reports failure. The
 * campaign's own load listener and every registered status listener hear either outcome.
 */
package app.core;

import android.content.Intent;
import io.emma.android.activities.EMMAWebViewActivity;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/** Asks the marketing service for campaigns and tells their load listener and the status listeners. */
public class CampaignManager extends BaseTracker {
    /**
     * Iteration works on a snapshot, so adding or removing a listener during a callback does not
     * disturb the loop.
     */
    public final CopyOnWriteArraySet<CampaignStatusListener> listeners = new CopyOnWriteArraySet<>();

    public CampaignManager(TrackerConfig config) {
        super(config);
    }

    /** The reply's first item is the id of the campaign to show; no item means none is available. */
    public void loadCampaign(final BaseCampaign campaign) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", campaign.getName());
        params.put("type", campaign.getType());
        if (campaign.deviceInfo != null) params.put("deviceId", campaign.deviceInfo.deviceId);
        if (campaign instanceof RedeemCouponCampaign) params.put("customerId", ((RedeemCouponCampaign) campaign).userId);
        OperationRequest request = new OperationRequest();
        request.events = Collections.singletonList(new Event("getCampaign", params, true, true));
        config.requestQueue.requestHandler.send(request, new OperationCallback() {
            @Override
            public void onSuccess(OperationRequest request, OperationResponse response) {
                // Only the first item counts: a null response, null items or an empty list all
                // yield a null id and report failure.
                String id = response != null && response.items != null && !response.items.isEmpty()
                        ? response.items.get(0).value : null;
                if (id == null) {
                    failed(campaign);
                    return;
                }
                InteractiveAdItem ad = new InteractiveAdItem();
                ad.adId = id;
                ad.url = response.items.get(0).url;
                // A start view campaign is a web page: it opens full screen with its URL.
                if (campaign instanceof StartViewCampaign && ad.url != null) config.context.startActivity(
                        EMMAWebViewActivity.createIntent(config.context, ad, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // The load listener receives the id, while status listeners receive the whole ad
                // item.
                if (campaign.loadListener != null) campaign.loadListener.onCampaignStarted(id);
                for (CampaignStatusListener l : listeners) l.onCampaignStarted(ad);
            }

            @Override
            public void onFailure(OperationRequest request, Throwable t) {
                // Logs the cause, then takes the same failure path as an empty reply.
                Logger.log("Campaign " + campaign.getName() + " failed", t);
                failed(campaign);
            }
        });
    }

    private void failed(BaseCampaign campaign) {
        // On failure the load listener gets the campaign name instead of an id, and status
        // listeners get null.
        if (campaign.loadListener != null) campaign.loadListener.onCampaignFailed(campaign.getName());
        for (CampaignStatusListener l : listeners) l.onCampaignFailed(null);
    }
}
