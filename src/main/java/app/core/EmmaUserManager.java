/*
 * Sends user data to the server as request maps that carry API credentials, an operation key and a
 * JSON body. An install-referrer request is queued once after a delay. updateUser merges non-empty
 * string attributes into the base parameters. loginOrRegisterUser stores the user id and email in
 * preferences, sends a first-login or registration request, and then passes any extra fields
 * through updateUser. Errors are logged and never thrown to the caller.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Build;

import app.core.AttributionKeys.AttributionKey;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EmmaUserManager extends BaseTracker {
    public UserApi api;

    public EmmaUserManager(TrackerConfig trackerConfig) {
        super(trackerConfig);
    }

    /**
     * Does nothing when no attribution parameters are available; otherwise the request is queued
     * on the timer's own thread 4000 ms later.
     */
    public void scheduleInstallReferrer() {
        final ParamMap userAttributesMap = InstallReferrerTracker.getAttributionParams(config.context);
        if (userAttributesMap == null) {
            return;
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs this one task only, so its thread ends here.
                timer.cancel();
                config.requestQueue.add(new InstallReferrerRequest(config.context, userAttributesMap));
            }
        }, 4000);
    }

    /**
     * Every exception is caught and logged, including a ClassCastException from a non-String
     * attribute value, so a failed update only shows in the log.
     */
    public void updateUser(Map<String, Object> userAttributes, boolean isUpdate) {
        try {
            Map parameters = config.userApi.baseParams();
            // The same map is used under two names, so the timezone and attributes put here also
            // end up in the JSON that is sent.
            HashMap userAttributesWithStringValues = (HashMap) parameters;
            userAttributesWithStringValues.put(AttributionKeys.getInstance().getKey(AttributionKey.TIMEZONE), TimeZone.getDefault().getID());
            config.deviceInfo.addLocationParams(parameters);
            if (userAttributes != null) {
                for (Map.Entry<String, Object> entry : userAttributes.entrySet()) {
                    String key = entry.getKey();
                    String value = (String) entry.getValue();
                    // For example, {"plan":"gold","age":""} adds plan and logs age as invalid
                    // without sending it.
                    if (value == null || value.length() <= 0) {
                        Logger.log("Tag " + key + " has an invalid value.");
                    } else {
                        userAttributesWithStringValues.put(key, value);
                    }
                }
            }
            Logger.log("Updating user (ID=4) withParam:" + parameters.toString());
            // A failure to store the data locally is logged and the request is still sent.
            try {
                config.deviceInfo.storeInternalData(parameters);
            } catch (JSONException e) {
                Logger.logError(e);
            }
            int mode = 0;
            // When user info is not retrieved yet, or an update is forced, the retrieve flag is
            // added and mode stays 0. Otherwise the flag is omitted and mode is 1.
            if (!config.userApi.isRetrieved() || isUpdate) {
                parameters.put(AttributionKeys.getInstance().getKey(AttributionKey.RETRIEVE_USER_INFO), "yes");
            } else {
                mode = 1;
            }
            JSONObject jsonObject = new JSONObject(parameters);
            HashMap<String, String> params = new HashMap<>();
            params.put("apiUser", ConfigManager.getInstance(config.context).getApiUser());
            params.put("apiKey", ConfigManager.getInstance(config.context).getApiKey());
            params.put("operation", AttributionKeys.getInstance().getKey(AttributionKey.UPDATEUSER));
            params.put("json", jsonObject.toString());
            // Request id 4 marks a user update; the raw userAttributes go along with the mode
            // chosen above.
            config.userApi.send(config.context, params, mode, userAttributes, 4);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }

    /**
     * isFirst picks the FIRSTLOGIN operation with request id 3, otherwise NEWREGISTER with id 2;
     * both are sent with mode 1 and no attribute map.
     */
    public final void loginOrRegisterUser(final String userId, final String email, final Map<String, String> extraFields, final boolean isFirst) {
        try {
            // Falls back to an empty string when no advertising id has been stored.
            String udid = config.tracker.storage.prefs.getString("eMMa_GoogleAID", "");
            String deviceId = config.deviceInfo.getDeviceId();
            String deviceModel = Build.MODEL;
            if (deviceModel == null) {
                deviceModel = "Undefined";
            }
            HashMap<String, Object> userAttributes = new HashMap<>();
            // A null userId returns before anything is stored or sent.
            if (userId == null) {
                Logger.log("userId cannot be null");
                return;
            }
            // Mode 0 is a private preferences file; apply writes it in the background.
            SharedPreferences.Editor editor = config.context.getSharedPreferences("kEMMAFilesName", 0).edit();
            editor.putString("eMMa_UserID", userId);
            userAttributes.put(AttributionKeys.getInstance().getKey(AttributionKey.CUSTOMER_ID), userId);
            if (email != null) {
                userAttributes.put(AttributionKeys.getInstance().getKey(AttributionKey.EMAIL), email);
                editor.putString("eMMa_User_Mail", email);
            }
            editor.apply();
            userAttributes.put(AttributionKeys.getInstance().getKey(AttributionKey.UDID), udid);
            userAttributes.put(AttributionKeys.getInstance().getKey(AttributionKey.DEVICE_ID), deviceId);
            userAttributes.put(AttributionKeys.getInstance().getKey(AttributionKey.DEVICE), deviceModel);
            // The timestamp uses the device's default timezone and locale.
            userAttributes.put(AttributionKeys.getInstance().getKey(AttributionKey.TIMESTAMP), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // Observers get the map before location parameters are added.
            config.observers.notifyUserAttributes(userAttributes);
            config.deviceInfo.addLocationParams(userAttributes);
            String operation = AttributionKeys.getInstance().getKey(isFirst ? AttributionKey.FIRSTLOGIN : AttributionKey.NEWREGISTER);
            JSONObject parameters = new JSONObject(userAttributes);
            HashMap<String, String> request = new HashMap<>();
            request.put("apiUser", ConfigManager.getInstance(config.context).getApiUser());
            request.put("apiKey", ConfigManager.getInstance(config.context).getApiKey());
            request.put("operation", operation);
            request.put("json", parameters.toString());
            int requestID = isFirst ? 3 : 2;
            config.userApi.send(config.context, request, 1, null, requestID);
            if (extraFields != null) {
                // Extra fields go out as a separate update that is not forced, after the login
                // request has been handed off.
                config.userManager.updateUser(Collections.unmodifiableMap(extraFields), false);
            }
        } catch (Exception ex) {
            Logger.log("Error login/register user " + ex.getMessage());
        }
    }
}
