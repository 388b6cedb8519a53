package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import io.emma.android.activities.EMMADeepLinkActivity;
import io.emma.android.activities.EMMAInternalPushActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The marketing SDK's shared state: the application context, the current activity and session,
 * and one of each SDK part, all built from this config.
 */
public class TrackerConfig {
    private static TrackerConfig shared;

    public final Context context;
    public Activity currentActivity;
    public final SessionInfo session = new SessionInfo();
    /** SDK activities, which never become the current activity. */
    public final Set<Class<?>> ignoredActivities = new HashSet<Class<?>>();
    /** Ids of the events added in this process. */
    public final Map<String, String> eventIds = Collections.synchronizedMap(new HashMap<String, String>());
    public final TrackerObservers observers = new TrackerObservers();
    public final SdkCore tracker;
    public final DeviceIdentity deviceInfo;
    public final UserApi userApi;
    public final EventDispatcher requestQueue;
    public final EventTracker eventTracker;
    public final EmmaUserManager userManager;

    public TrackerConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ignoredActivities.add(EMMADeepLinkActivity.class);
        ignoredActivities.add(EMMAInternalPushActivity.class);
        tracker = new SdkCore(this);
        deviceInfo = new DeviceIdentity(this);
        deviceInfo.deviceInfo.apiKey = ConfigManager.getInstance(this.context).getApiKey();
        userApi = new UserApi(this);
        requestQueue = new EventDispatcher(this);
        eventTracker = new EventTracker(this);
        userManager = new EmmaUserManager(this);
        deviceInfo.fetchGoogleAdId();
    }

    /** The SDK that AppServices runs, else one config for the whole process, built on first use. */
    public static synchronized TrackerConfig get(Context context) {
        SdkComponents running = AppServices.getInstance().config;
        if (running != null) return running;
        if (shared == null) shared = new TrackerConfig(context);
        return shared;
    }

    /** The advertising id is stored: events that waited for it can go out. */
    public void notifyDeviceIdReady() {
        requestQueue.flush();
    }

    /** Stores the FCM token and registers it with the tracker. */
    public void setPushToken(String token) {
        if (token == null || token.isEmpty()) return;
        tracker.storage.prefs.edit().putString("eMMa_PushToken", token).apply();
        requestQueue.add(new Event("pushToken", Collections.singletonMap("token", token), true, true));
        EmmaGcmRegistrationInterface listener = EmmaSession.gcmRegistration;
        if (listener != null) listener.onPushTokenRegistered(token);
    }

    /** The push the user opened, as EMMAInternalPushActivity stored it; null when none is stored. */
    public InternalPushMessage getPendingPush() {
        SharedPreferences prefs = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE);
        if (!prefs.contains("eMMaNotificationId")) return null;
        InternalPushMessage push = new InternalPushMessage();
        push.id = prefs.getString("eMMaNotificationId", "");
        push.message = prefs.getString("eMMaNotificationMessage", "");
        push.productId = prefs.getString("eMMaNotificationProductId", "");
        push.url = prefs.getString("eMMaNotificationUrl", "");
        push.richPictureUrl = prefs.getString("eMMaNotificationRichPictureUrl", "");
        push.sound = prefs.getString("eMMaPushSound", "");
        return push;
    }

    /** Starts a new session: a new start date and a new session-start request. */
    public void restart() {
        session.reset();
        eventTracker.sessionStarted.set(true);
        SessionStartRequest request = new SessionStartRequest(context);
        observers.notifySessionStart(request);
        requestQueue.add(request);
    }
}
