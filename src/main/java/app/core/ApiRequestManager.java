/*
 * Wraps one EmmaApiClient, built from the stored base URL (or a built-in default) and the stored
 * API user and key, and forwards each operation request to it, one send at a time.
 */
package app.core;

import android.content.Context;

public class ApiRequestManager extends BaseTracker {

    public final EmmaApiClient emmaApiClient;

    public ApiRequestManager(TrackerConfig components) {
        super(components);
        Context context = components.context;
        this.emmaApiClient = new EmmaApiClient(context, ConfigManager.getInstance(context).preferences.getString("configuration_base_url", "https://api.emma.io/ws/"), ConfigManager.getInstance(components.context).getApiUser(), ConfigManager.getInstance(components.context).getApiKey());
    }

    public synchronized void send(OperationRequest request, OperationCallback callback) {
        emmaApiClient.sendOperation(request, callback);
    }
}
