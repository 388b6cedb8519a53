/*
 * Singleton SDK helper that turns push data into a system notification and also checks web urls,
 * stores strings and reads the app version. handleMessage copies the payload into an
 * InternalPushMessage and picks the activity to open: the class saved in the "EMMA_push_options"
 * file, else the launch activity. It then marshals the message to bytes inside an intent for
 * EMMAInternalPushActivity and posts a notification. That notification's id equals the pending
 * intent's request code. store and read share the private "emma_core" preferences file, and
 * isValidUrl decides what EmmaWebViewClient keeps inside the web view.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import io.emma.android.activities.EMMAInternalPushActivity;

import java.util.Map;

/** SDK helpers: push handling, url checks and a small key-value store. */
public final class EmmaCore {
    /**
     * The private constructor below makes this the only instance.
     */
    public static final EmmaCore INSTANCE = new EmmaCore();

    /**
     * The same id names the channel created on API 26+ and the builder's channel, so the two must
     * match.
     */
    private static final String CHANNEL_ID = "emma_push";

    private EmmaCore() {
    }

    /** Only http(s) web urls are shown in the SDK's web view. */
    public boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Shows a push's data payload as a notification; tapping it opens EMMAInternalPushActivity
     * with the parcelled message, which then opens the push options' screen (else the launch activity).
     */
    public void handleMessage(Context context, Map<String, String> data) {
        // A missing or empty "message" drops the push before anything is built or posted.
        if (data == null || data.get("message") == null || data.get("message").isEmpty()) {
            Logger.log("Push without message ignored");
            return;
        }
        // Absent keys stay null and travel as null strings in the parcel.
        InternalPushMessage push = new InternalPushMessage();
        push.id = data.get("id");
        push.message = data.get("message");
        push.productId = data.get("productId");
        push.url = data.get("url");
        push.richPictureUrl = data.get("richPictureUrl");
        push.sound = data.get("sound");
        // The screen App stored in its push options, else the launch activity.
        Object options = StorageUtils.ObjectFiles.read(context.getFilesDir(), "EMMA_push_options");
        // Any other stored object, or none, leaves the target null so the launch activity is tried
        // next.
        if (options instanceof PushOptions) push.targetActivity = ((PushOptions) options).pushClass;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // The launch activity is only a fallback for when no stored options supplied a class.
            if (push.targetActivity == null && launch != null && launch.getComponent() != null) {
                push.targetActivity = Class.forName(launch.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            // A launch class that cannot be loaded leaves the target null, so the next check ends
            // the method.
            Logger.log(e);
        }
        if (push.targetActivity == null) {
            Logger.log("No launch activity to open the push with");
            return;
        }
        // The message travels as raw bytes, so a reader has to unmarshal them in the same field
        // order writeToParcel uses; recycle is safe once marshall has copied the bytes out.
        Parcel parcel = Parcel.obtain();
        push.writeToParcel(parcel, 0);
        byte[] encoded = parcel.marshall();
        parcel.recycle();

        Intent open = new Intent(context, EMMAInternalPushActivity.class);
        open.putExtra("eMMa_new_notification", encoded);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same push id gives the same code, so a repeat push updates the existing pending
        // intent's extras and replaces its notification; with no id the millisecond time,
        // truncated to int, is used.
        int requestCode = push.id != null ? push.id.hashCode() : (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE only exists from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(context, requestCode, open, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service the push is dropped silently.
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With no "title" key the app's label is shown.
        String title = data.get("title") != null ? data.get("title")
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // The small icon comes from the stored options when present, else the app icon;
        // BigTextStyle lets long messages expand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(options instanceof PushOptions ? ((PushOptions) options).notificationIcon
                        : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(push.message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(push.message))
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(requestCode, builder.build());
    }

    public void store(Context context, String key, String value) {
        // apply() writes in the background, but read() in the same process sees the value at once.
        context.getSharedPreferences("emma_core", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The stored value, or null when nothing is stored under the key. */
    public String read(Context context, String key) {
        return context.getSharedPreferences("emma_core", Context.MODE_PRIVATE).getString(key, null);
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package info cannot be found.
            return "";
        }
    }
}
