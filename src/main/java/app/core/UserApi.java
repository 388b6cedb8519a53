package app.core;

import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * User operations (login, register, update, push viewed) sent one at a time, the parameters they
 * share, and whether the user info was retrieved from the server.
 */
public class UserApi extends BaseTracker {
    private volatile boolean retrieved;

    public UserApi(TrackerConfig config) {
        super(config);
    }

    public boolean isRetrieved() {
        return retrieved;
    }

    /** The stored customer id and email, when there are any. */
    public HashMap<String, Object> baseParams() {
        HashMap<String, Object> params = new HashMap<>();
        String userId = config.tracker.storage.prefs.getString("eMMa_UserID", null);
        String mail = config.tracker.storage.prefs.getString("eMMa_User_Mail", null);
        AttributionKeys keys = AttributionKeys.getInstance();
        if (userId != null) params.put(keys.getKey(AttributionKeys.AttributionKey.CUSTOMER_ID), userId);
        if (mail != null) params.put(keys.getKey(AttributionKeys.AttributionKey.EMAIL), mail);
        return params;
    }

    /** Device and app description kept in the internal user data. */
    public Map<String, Object> getParams() {
        DeviceInfo info = config.deviceInfo.deviceInfo;
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", info.deviceId);
        params.put("model", info.model);
        params.put("manufacturer", Build.MANUFACTURER);
        if (info.osInfo != null) params.put("os", info.osInfo.name);
        if (info.appInfo != null) {
            params.put("appVersion", info.appInfo.version);
            params.put("sdkVersion", info.appInfo.sdkVersion);
            params.put("locale", info.appInfo.locale);
        }
        return params;
    }

    /**
     * Sends params' operation with its "json" parameters (apiUser and apiKey travel as headers).
     * With mode 0 the reply also marks the user info as retrieved and hands it to the current
     * activity; attributes sent are merged into the stored user data once accepted.
     */
    public void send(Context context, Map<String, String> params, final int mode,
                     final Map<String, ?> attributes, final int requestId) {
        Map<String, Object> values = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params.get("json") == null ? "{}" : params.get("json"));
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                values.put(key, json.get(key));
            }
        } catch (Exception e) {
            Logger.log("Invalid parameters for request " + requestId, e);
            return;
        }
        OperationRequest request = new OperationRequest();
        request.events = Collections.singletonList(new Event(params.get("operation"), values, true, true));
        config.requestQueue.requestHandler.send(request, new OperationCallback() {
            @Override
            public void onSuccess(OperationRequest request, OperationResponse response) {
                Logger.log("Request (ID=" + requestId + ") sent");
                try {
                    if (attributes != null) config.deviceInfo.storeInternalData(attributes);
                } catch (Exception e) {
                    Logger.log(e);
                }
                if (mode == 0) {
                    retrieved = true;
                    config.deviceInfo.deliverUserInfo();
                }
            }

            @Override
            public void onFailure(OperationRequest request, Throwable t) {
                Logger.log("Request (ID=" + requestId + ") failed", t);
            }
        });
    }
}
