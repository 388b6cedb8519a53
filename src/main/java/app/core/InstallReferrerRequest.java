package app.core;

import android.content.Context;

/**
 * The install attribution operation, carrying the Play install referrer parameters. Once it is sent,
 * install_attribution_sent is written, so the next start does not send the install again.
 */
public class InstallReferrerRequest extends CallbackEvent {
    public InstallReferrerRequest(Context context, ParamMap attributionParams) {
        super("installReferrer", withUdid(context, attributionParams), null, sentListener(context));
    }

    /** An install without attribution (null parameters) carries the udid alone. */
    private static ParamMap withUdid(Context context, ParamMap params) {
        ParamMap all = new ParamMap();
        if (params != null) all.putAll(params);
        all.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.UDID),
                ConfigManager.getInstance(context).prefs.getString("eMMa_GoogleAID", ""));
        return all;
    }

    private static Listener sentListener(final Context context) {
        return new Listener() {
            @Override
            public void onSent(String id) {
                StorageUtils.ObjectFiles.write(context.getFilesDir(), "install_attribution_sent", Boolean.TRUE);
            }

            @Override
            public void onFailure(String id) {
            }
        };
    }
}
