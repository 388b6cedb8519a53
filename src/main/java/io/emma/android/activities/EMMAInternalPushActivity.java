/*
 * Rebuilds an internal push from marshalled Parcel bytes, reports it to the user API as viewed and
 * forwards the user to the message's target activity. The push id is kept in a static session
 * field and in the push preferences. The message's fields are written to preferences before the
 * target activity is started. Reporting failures are only logged and do not stop the redirect;
 * only missing or unreadable push bytes end the activity without opening anything.
 */
package io.emma.android.activities;

import app.core.AttributionKeys;
import app.core.ConfigManager;
import app.core.EmmaSession;
import app.core.InternalPushMessage;
import app.core.Logger;
import app.core.PushPreferences;
import app.core.TrackerConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives a parcelled {@link InternalPushMessage}, reports it as viewed, stores its data
 * in the preferences and opens the message's target activity.
 */
public class EMMAInternalPushActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final byte[] encodedPush = intent.getByteArrayExtra("eMMa_new_notification");
        // An absent or empty byte extra leaves nothing to rebuild, so the activity closes.
        if (encodedPush == null || encodedPush.length <= 0) {
            finish();
            return;
        }

        final Parcelable.Creator<InternalPushMessage> creator = InternalPushMessage.CREATOR;
        InternalPushMessage pushMsg;
        final Parcel parcel = Parcel.obtain();
        try {
            // The read position is rewound to 0 because unmarshall leaves it at the end, where
            // createFromParcel would find no data.
            parcel.unmarshall(encodedPush, 0, encodedPush.length);
            parcel.setDataPosition(0);
            pushMsg = creator.createFromParcel(parcel);
            // The Parcel is recycled on both the success and the failure path, and any exception
            // while rebuilding is treated like a missing message.
            parcel.recycle();
        } catch (Exception e) {
            Logger.log(e);
            parcel.recycle();
            pushMsg = null;
        }
        if (pushMsg == null) {
            finish();
            return;
        }

        final Context ctx = getApplicationContext();
        final String pushId = pushMsg.id;
        // Stored in a static field, so the id stays visible to other code for the rest of the
        // process.
        EmmaSession.pushId = pushId;

        // Everything in this block is best effort: an exception anywhere here is logged and the
        // redirect below still happens.
        try {
            final PushPreferences pushPreferences = new PushPreferences(ctx);
            final HashMap<String, Object> dict = new HashMap<>();
            final AttributionKeys attrKeys = AttributionKeys.getInstance();
            final String pushIdKey = attrKeys.getKey(AttributionKeys.AttributionKey.PUSHID);
            dict.put(pushIdKey, pushId);

            final JSONObject collection = new JSONObject(dict);
            final HashMap<String, String> params = new HashMap<>();
            params.put("apiUser", ConfigManager.getInstance(ctx).getApiUser());
            params.put("apiKey", ConfigManager.getInstance(ctx).getApiKey());
            params.put("operation", attrKeys.getKey(AttributionKeys.AttributionKey.SETVIEWED));
            params.put("json", collection.toString());

            Logger.log("Setting push viewed (ID=11) withParam:" + dict.toString());

            TrackerConfig trackerConfig = new TrackerConfig(ctx);
            trackerConfig.userApi.send(ctx, params, 1, null, 11);

            // Saving Push ID on Preferences
            final SharedPreferences.Editor edit = pushPreferences.preferences.edit();
            edit.putString("kEMMALastPushId", pushId);
            edit.apply();
        } catch (Exception e) {
            Logger.log(e);
        }

        final Intent launch = new Intent(this, pushMsg.targetActivity);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final Context redirectCtx = getApplicationContext();
        final PushPreferences prefs = new PushPreferences(redirectCtx);
        // Falls back to opening the named private preferences file when the helper has none
        // loaded.
        if (prefs.preferences == null) {
            prefs.preferences = prefs.context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE);
        }
        final SharedPreferences.Editor editor = prefs.preferences.edit();

        editor.putString("eMMaNotificationMessage", pushMsg.message);
        editor.putString("eMMaNotificationId", pushMsg.id);
        editor.putString("eMMaNotificationProductId", pushMsg.productId);
        editor.putString("eMMaNotificationUrl", pushMsg.url);
        editor.putString("eMMaNotificationRichPictureUrl", pushMsg.richPictureUrl);
        editor.putBoolean("eMMaPushPending", true);
        editor.putString("eMMaPushSound", pushMsg.sound);

        // apply updates the in-memory preferences at once and writes to disk later, so the values
        // are readable when the target activity starts.
        editor.apply();

        startActivity(launch);

        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
