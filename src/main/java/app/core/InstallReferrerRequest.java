package app.core;

import android.content.Context;

/** The install attribution operation, carrying the Play install referrer parameters. */
public class InstallReferrerRequest extends Event {
    public InstallReferrerRequest(Context context, ParamMap attributionParams) {
        super("installReferrer", withUdid(context, attributionParams), true, true);
    }

    private static ParamMap withUdid(Context context, ParamMap params) {
        ParamMap all = new ParamMap();
        all.putAll(params);
        all.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.UDID),
                ConfigManager.getInstance(context).prefs.getString("eMMa_GoogleAID", ""));
        return all;
    }
}
