/*
 * Runs the app's marketing-tracker jobs under Robolectric against a stub HTTP server, and checks
 * which operations the server records. Each test launches the app from its launcher splash through
 * Screens, then pushes events or screens into the tracker. It waits on the recorded operations
 * with await, which polls while idling the main looper. One StubServer and its EmmaRoutes serve
 * the whole class. After each test, forget clears the recorded batches and nulls the static
 * tracker state, so the next test's start builds it again.
 */
package io.emma.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.core.Analytics;
import app.core.AppContext;
import app.core.AppServices;
import app.core.BannerLabel;
import app.core.BannerSlot;
import app.core.ConfigManager;
import app.core.EventDispatcher;
import app.core.EventType;
import app.core.TrackerConfig;
import com.alan.esconsultation.R;
import app.core.SdkComponents;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.seldano.mdtrackinglib.data.UserExtraInfo;
import com.valvivo.chat.activities.HomeActivity;
import io.emma.android.activities.EMMADeepLinkActivity;
import io.emma.android.activities.EMMAInternalPushActivity;
import io.emma.android.activities.EMMAWebViewActivity;
import io.emma.android.push.EMMAFcmMessagingService;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.EmmaRoutes;
import server.Screens;
import server.StubServer;

/** The marketing jobs from the app's start, against the stub tracker. */
@RunWith(RobolectricTestRunner.class)
public class EmmaJobsTest {
    /**
     * Started once in serve and shared by every test; only the batches held by emma are cleared
     * between tests.
     */
    static StubServer server;
    /**
     * Records the operations the tracker sends, by name. Tests also set its replies
     * (installCampaign, campaigns, campaignUrls) before the app asks for them.
     */
    static EmmaRoutes emma;

    @BeforeClass
    public static void serve() throws Exception {
        server = StubServer.start();
        emma = EmmaRoutes.of(server);
    }

    /** The next test starts the app afresh: the process-wide tracker state goes, as when the process ends. */
    @After
    public void forget() throws Exception {
        // The batches are cleared under emma's own lock, so one test's operations are never
        // counted by the next test's await.
        synchronized (emma) {
            emma.batches.clear();
        }
        // Nulling the singleton leaves the next start no services from this test.
        AppServices.instance = null;
        AppContext.INSTANCE.setInstallAttribution(null);
        // The pending flush is cancelled and the executor stopped before both fields are nulled,
        // so no scheduled flush from this test fires into the next. cancel(false) lets a flush
        // already running finish, while shutdownNow interrupts running tasks. Both fields must be
        // set, as they are once start has run.
        EventDispatcher.flushFuture.cancel(false);
        EventDispatcher.executor.shutdownNow();
        EventDispatcher.flushFuture = null;
        EventDispatcher.executor = null;
        // The two collections are emptied in place rather than replaced.
        EventDispatcher.pending.clear();
        EventDispatcher.queuedEvents.clear();
        // Reflection nulls each static field of TrackerConfig and ConfigManager whose declared
        // type is the class itself, i.e. their singleton holders, without naming them. Fields of
        // other types keep their values.
        for (Class<?> type : new Class<?>[] {TrackerConfig.class, ConfigManager.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    // setAccessible lets private fields be written. A static final field would
                    // still make set throw IllegalAccessException.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The intent that settle returns is dropped, so the splash is the only activity opened here;
     * it is returned so tests can settle it again later.
     */
    static Activity start() throws Exception {
        Activity splash = Screens.open(Screens.launcher());
        Screens.settle(splash);
        return splash;
    }

    /**
     * Holds requestQueue, userManager and currentActivity for the tests. Only meaningful after
     * start has built the services.
     */
    static SdkComponents sdk() {
        return AppServices.getInstance().config;
    }

    /** Waits (up to ~6 s) until the tracker has received the operation. */
    static List<JsonObject> await(String operation) throws InterruptedException {
        // Waits for the first occurrence only.
        return await(operation, 1);
    }

    static List<JsonObject> await(String operation, int count) throws InterruptedException {
        // 120 rounds of 50 ms give about 6 s. The loop leaves as soon as count operations are
        // recorded, and it idles the main looper each round so replies posted to the main thread
        // are handled. The list is returned whatever its size. For example,
        // await("installReferrer", 2) returns the single entry after the full wait.
        for (int i = 0; i < 120 && emma.operations(operation).size() < count; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return emma.operations(operation);
    }

    /**
     * Only the id, mail and menu option vary; the phone, names and last field are fixed for every
     * test user.
     */
    static UserExtraInfo user(String id, String mail, String menuOption) {
        return new UserExtraInfo(id, "600000000", "Ana", "Ruiz", null, null, null, menuOption, mail, "cardio");
    }

    @Test
    public void appStartOpensOneSessionAndTracksTheScreen() throws Exception {
        start();
        assertEquals(1, await("startSession").size());
        // Running the flush task directly sends the queued screen event without waiting for the
        // dispatcher's own schedule.
        sdk().requestQueue.createFlushTask().run();
        JsonObject screen = await("emma_auto_event").get(0).getAsJsonObject("params");
        assertEquals("e_screen_event", screen.get("e_event_type").getAsString());
    }

    @Test
    public void appEventsGoOutTogetherAndTheDispatcherWaitsAgain() throws Exception {
        Activity splash = start();
        SdkComponents sdk = sdk();
        // Three events are queued; the MenuOption one carries the menu option "help" through
        // UserExtraInfo.
        Analytics.track(EventType.MenuOption, user("1", null, "help"));
        Analytics.track(EventType.DividerButtonTap, null);
        Analytics.track(EventType.UnavailableDoctorsTap, null);
        // await only returns early once one event arrives, so here it waits the full ~6 s. An
        // empty list shows the queue held all three until flushed.
        assertTrue(await("event").isEmpty());
        sdk.requestQueue.createFlushTask().run();
        List<JsonObject> events = await("event");
        // All three leave in the single flush.
        assertEquals(3, events.size());
        assertEquals("help", findToken(events, "MenuOption").getAsJsonObject("params")
                .getAsJsonObject("attributes").get("option").getAsString());
        findToken(events, "DividerButtonTap");
        findToken(events, "UnavailableDoctorsTap");
        Screens.settle(splash);
        // After the flush's replies are handled, the dispatcher is back in WAITING; the state is
        // compared by its enum name.
        assertEquals("WAITING", sdk.requestQueue.state.name());
    }

    /**
     * Linear search on params.token that returns the first match. The AssertionError lists the
     * events that did arrive, so a failure shows what was sent.
     */
    static JsonObject findToken(List<JsonObject> events, String token) {
        for (JsonObject e : events) if (token.equals(e.getAsJsonObject("params").get("token").getAsString())) return e;
        throw new AssertionError("no event " + token + " in " + events);
    }

    @Test
    public void loginAndRegisterSendTheirOperations() throws Exception {
        start();
        // Login sends firstLogin with customerId and email taken from the UserExtraInfo; Register
        // sends newRegister with its own customerId.
        Analytics.track(EventType.Login, user("c-42", "ana@example.com", null));
        JsonObject login = await("firstLogin").get(0).getAsJsonObject("params");
        assertEquals("c-42", login.get("customerId").getAsString());
        assertEquals("ana@example.com", login.get("email").getAsString());
        Analytics.track(EventType.Register, user("c-43", null, null));
        assertEquals("c-43", await("newRegister").get(0).getAsJsonObject("params").get("customerId").getAsString());
    }

    @Test
    public void userUpdateHandsTheUserDataToTheSplashForAttribution() throws Exception {
        // Set before start, so the stub's attribution reply carries campaign 553.
        emma.installCampaign = "553";
        Activity splash = start();
        // The update's reply hands the user data to currentActivity, so the splash must be set
        // there first.
        sdk().currentActivity = splash;
        sdk().userManager.updateUser(java.util.Collections.<String, Object>singletonMap("city", "Vigo"), true);
        assertEquals("Vigo", await("updateUser").get(0).getAsJsonObject("params").get("city").getAsString());
        // The reply reaches DeviceIdentity, which hands the user data to the splash: it asks for the attribution.
        assertEquals(splash.getPackageName(), await("attribution").get(0).getAsJsonObject("params").get("package").getAsString());
        // settle lets the attribution reply run on the main looper before the stored attribution
        // is read.
        Screens.settle(splash);
        assertNotNull(AppContext.INSTANCE.getInstallAttribution());
    }

    @Test
    public void rulesOfEventsAndAttribution() throws Exception {
        Activity splash = start();
        Context ctx = RuntimeEnvironment.getApplication();
        // Three referrers are tried: a medium other than emma gives no params, and emma with
        // campaign -1 gives none. emma with campaign 12 gives referrerId "12", even with a
        // trailing valueless utm_content key.
        app.core.InstallReferrerTracker.storeReferrer(ctx, "utm_source=x&utm_medium=cpc&utm_campaign=9", "google_play_api");
        assertEquals(null, app.core.InstallReferrerTracker.getAttributionParams(ctx));
        app.core.InstallReferrerTracker.storeReferrer(ctx, "utm_medium=emma&utm_campaign=-1", "google_play_api");
        assertEquals(null, app.core.InstallReferrerTracker.getAttributionParams(ctx));
        app.core.InstallReferrerTracker.storeReferrer(ctx, "utm_medium=emma&utm_campaign=12&utm_content", "google_play_api");
        assertEquals("12", app.core.InstallReferrerTracker.getAttributionParams(ctx).get("referrerId"));

        // commit writes the disabled-tracking flag synchronously, before the event is queued.
        ConfigManager.getInstance(ctx).preferences.edit().putBoolean("configuration_emma_disabled_user_tracking", true).commit();
        Analytics.track(EventType.DividerButtonTap, null);
        sdk().requestQueue.createFlushTask().run();
        Screens.settle(splash);
        // The server is read directly rather than through await, because settle has already
        // waited.
        assertTrue(emma.operations("event").isEmpty());
    }

    @Test
    public void webCampaignShowsTracksAndClosesByButtonOrBack() throws Exception {
        Activity splash = start();
        // The stub offers campaign 77 for the STARTVIEW slot and serves its URL on load.
        emma.campaigns.put("STARTVIEW", "77");
        emma.campaignUrls.put("77", "https://example.com/promo");
        AppContext.INSTANCE.startCampaign(BannerSlot.STARTVIEW, BannerLabel.HOME_LABEL);
        // The slot's type goes out in lower case.
        assertEquals("startview", await("getCampaign").get(0).getAsJsonObject("params").get("type").getAsString());

        // The campaign's load opens the web page; the test follows the intent the app starts.
        Intent opened = Screens.settle(splash);
        assertEquals(EMMAWebViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity web = Screens.open(opened);
        assertEquals("https://example.com/promo", shadowOf((android.webkit.WebView) web.findViewById(R.id.emma_webview)).getLastLoadedUrl());
        View view = web.findViewById(R.id.emma_main_webview);
        // DOWN and UP are 50 ms apart and move by 2 and 1 px, which the page counts as one tap:
        // clicks for 77 becomes 1 below.
        long t = SystemClock.uptimeMillis();
        // The web page takes the touches, so the frame sees them through onInterceptTouchEvent.
        ((ViewGroup) view).onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        ((ViewGroup) view).onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 52, 51, 0));
        web.findViewById(R.id.close_button).performClick();
        assertTrue(web.isFinishing());
        // Waiting for e_close makes sure the close operation has been recorded before the counters
        // are read.
        await("e_close");
        // One impression and one click are recorded for campaign 77.
        assertEquals(Integer.valueOf(1), emma.impressions.get("77"));
        assertEquals(Integer.valueOf(1), emma.clicks.get("77"));

        // The same intent is opened again to check that back also closes the page.
        Activity back = Screens.open(opened);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // With can_close false, the close button is hidden and back leaves the page open.
        Activity locked = Screens.open(new Intent(opened).putExtra("can_close", false));
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.close_button).getVisibility());
        locked.onBackPressed();
        assertFalse(locked.isFinishing());
    }

    /** Play's referrer service as the device has it, answering with this referrer. */
    static void playStoreReferrer(String referrer) {
        // Registers a Play Store package, its referrer service and an intent filter for the bind
        // action. With these, the referrer client's bindService reaches the Stub below.
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo vending = new android.content.pm.PackageInfo();
        vending.packageName = "com.android.vending";
        vending.versionCode = 80837300;
        vending.applicationInfo = new android.content.pm.ApplicationInfo();
        vending.applicationInfo.packageName = vending.packageName;
        shadowOf(app.getPackageManager()).installPackage(vending);
        android.content.ComponentName service = new android.content.ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        try {
            // addIntentFilterForService declares a checked exception, turned here into an
            // AssertionError so the helper needs no throws clause.
            shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                    new android.content.IntentFilter(bind.getAction()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new com.google.android.finsky.externalreferrer.IGetInstallReferrerService.Stub() {
                    // Each call answers with a new Bundle holding the given referrer and fixed
                    // click and install-begin timestamps, 60 s apart.
                    @Override public android.os.Bundle c(android.os.Bundle request) {
                        android.os.Bundle answer = new android.os.Bundle();
                        answer.putString("install_referrer", referrer);
                        answer.putLong("referrer_click_timestamp_seconds", 1700000000L);
                        answer.putLong("install_begin_timestamp_seconds", 1700000060L);
                        return answer;
                    }
                });
    }

    @Test
    public void installFromAnEmmaCampaignIsAttributed() throws Exception {
        start();
        playStoreReferrer("utm_source=google&utm_medium=emma&utm_campaign=553&utm_term=salud");
        app.core.InstallReferrerTracker referrer = app.core.EmmaClient.getInstance().getSession().installReferrer;
        // The connection is started by hand, with the tracker itself as the listener, so the
        // referrer reply arrives during this test.
        referrer.referrerClient.startConnection(referrer);
        JsonObject install = await("installReferrer").get(0).getAsJsonObject("params");
        assertEquals("553", install.get("referrerId").getAsString());
        assertEquals("salud", install.get("utm_term").getAsString());
        // The referrer's medium is also kept in the tracker's preferences file.
        assertEquals("emma", RuntimeEnvironment.getApplication().getSharedPreferences("kEMMAFilesName", 0).getString("utm_medium", null));
        // The next start does not send the install again.
        restart();
        // After restart, await asks for two installReferrer operations; only one is recorded,
        // after the full ~6 s wait.
        assertEquals(1, await("installReferrer", 2).size());
    }

    /** The app starts again, as after its process ended: a fresh tracker, then App.onCreate. */
    static void restart() {
        // Only the services singleton is dropped. Unlike forget, the dispatcher and config statics
        // are kept, and onCreate is called on the same application object.
        AppServices.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void organicInstallStartsAndIsSentWithoutAttribution() throws Exception {
        start();
        // An organic referrer is stored before restart, so the install sent on restart carries no
        // referrerId.
        app.core.InstallReferrerTracker.storeReferrer(RuntimeEnvironment.getApplication(),
                "utm_source=google-play&utm_medium=organic", "google_play_api");
        restart();
        JsonObject install = await("installReferrer").get(0).getAsJsonObject("params");
        assertFalse(install.toString(), install.has("referrerId"));
    }

    @Test
    public void fetchedUserDataReachesTheTrackerAsUserExtra() throws Exception {
        start();
        StubServer.User user = server.addUser("34", "600000077");
        // Lenient Gson parsing accepts the unquoted keys and single quotes; status 2 is expected
        // to reach the tracker as "Premium".
        user.profile = com.google.gson.JsonParser.parseString("{userData:{firstName:'Lola',lastName:'Gil',status:2}}").getAsJsonObject();
        // The stub user's session token is stored where fetchUserData reads it; the callback is
        // ignored, and only the resulting updateUser is checked.
        app.core.StringUtils.putString(app.core.Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        app.core.UserSession.instance.fetchUserData((e, status, body) -> { });
        JsonObject extra = await("updateUser").get(0).getAsJsonObject("params");
        assertEquals("Lola", extra.get("name").getAsString());
        assertEquals("Premium", extra.get("status").getAsString());
    }

    @Test
    public void pushOpensInternalPushActivityThenHome() throws Exception {
        start();
        // setupService creates the messaging service. onNewToken leads to pushToken, and the
        // message, with its id and text, posts a notification.
        EMMAFcmMessagingService service = Robolectric.setupService(EMMAFcmMessagingService.class);
        service.onNewToken("tok-1");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("id", "p-9").addData("message", "Tu cita empieza").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent is unwrapped to the Intent it would start.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EMMAInternalPushActivity.class.getName(), tapped.getComponent().getClassName());

        // Only create runs. The push activity starts Home, sends setViewed with the push id and
        // stores the message with a pending flag.
        Activity push = Robolectric.buildActivity(EMMAInternalPushActivity.class, tapped).create().get();
        Intent home = shadowOf(push).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("p-9", await("setViewed").get(0).getAsJsonObject("params").get("pushId").getAsString());
        android.content.SharedPreferences prefs = push.getSharedPreferences("kEMMAFilesName", 0);
        assertEquals("Tu cita empieza", prefs.getString("eMMaNotificationMessage", null));
        assertTrue(prefs.getBoolean("eMMaPushPending", false));
        assertEquals("tok-1", await("pushToken").get(0).getAsJsonObject("params").get("token").getAsString());
        // Home, running, gets the message through EmmaNotificationInterface, which takes it out of the store.
        Robolectric.buildActivity(HomeActivity.class, home).setup().newIntent(home);
        // Once the running Home receives the intent, the pending flag is false and the message key
        // is gone.
        assertFalse(prefs.getBoolean("eMMaPushPending", true));
        assertFalse(prefs.contains("eMMaNotificationMessage"));
    }

    @Test
    public void powlinkIsTrackedAndOpensTheAppOtherLinksGoOut() throws Exception {
        start();
        // The path "/~abc12" gives the id "abc12", without the tilde, and the host gives the
        // domain. The app is then started through a launcher-category intent.
        Activity link = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.pwlnk.io/~abc12"))
                .setClass(RuntimeEnvironment.getApplication(), EMMADeepLinkActivity.class));
        JsonObject powlink = await("powlink").get(0).getAsJsonObject("params");
        assertEquals("abc12", powlink.get("id").getAsString());
        assertEquals("app.pwlnk.io", powlink.get("domain").getAsString());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.CATEGORY_LAUNCHER, opened.getCategories().iterator().next());
        // A tapped link of the app's own short domain (App's powlink setting) reaches the tracker's handler.
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse("https://seldano.powlink.io/xyz9")).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY resolves the browsable link against the manifest's filters, as a
        // tapped link would be.
        android.content.pm.ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tapped, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(EMMADeepLinkActivity.class.getName(), handler.name);
        Screens.open(tapped.setClassName(handler.packageName, handler.name));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The second powlink operation carries the id from the short domain's path.
        assertEquals("xyz9", await("powlink", 2).get(1).getAsJsonObject("params").get("id").getAsString());

        // A link of neither powlink domain is passed on as an ACTION_VIEW intent with the same
        // URL.
        Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/other"))
                .setClass(RuntimeEnvironment.getApplication(), EMMADeepLinkActivity.class));
        Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.com/other", external.getDataString());
    }

    @Test
    public void theAttributionAnswerGivesTheInstallItsCampaign() throws Exception {
        // Same setup as the user-update test; here the stored attribution must carry campaign 553.
        emma.installCampaign = "553";
        Activity splash = start();
        sdk().currentActivity = splash;
        sdk().userManager.updateUser(java.util.Collections.<String, Object>singletonMap("city", "Vigo"), true);
        await("attribution");
        Screens.settle(splash);
        assertEquals("553", AppContext.INSTANCE.getInstallAttribution().getCampaign());
    }

    @Test
    public void datesGoOutWithTheirAfternoonHour() throws Exception {
        start();
        java.util.Calendar at = java.util.Calendar.getInstance();
        // 15:30 in the default time zone. The expected string keeps the 24-hour "15" rather than
        // "03", and the leftover milliseconds are not sent.
        at.set(2026, java.util.Calendar.DECEMBER, 16, 15, 30, 0);
        sdk().requestQueue.add(new app.core.Event("dated", java.util.Collections.singletonMap("at", at.getTime()), true, true));
        assertEquals("2026-12-16 15:30:00", await("dated").get(0).getAsJsonObject("params").get("at").getAsString());
    }

    @Test
    public void eventsAddedBeforeTheApiKeyGoOutOnceItIsThere() throws Exception {
        start();
        EventDispatcher queue = sdk().requestQueue;
        // The key is saved, nulled while the event is added, then restored before the flush; the
        // event must go out exactly once.
        String key = queue.deviceInfo.apiKey;
        assertNotNull(key);
        queue.deviceInfo.apiKey = null;
        queue.add(new app.core.Event("early", null, true, true));
        queue.deviceInfo.apiKey = key;
        queue.createFlushTask().run();
        assertEquals(1, await("early").size());
    }

    @Test
    public void aReferrerReplyWithoutReferrerGivesNoReferrerFound() throws Exception {
        start();
        app.core.InstallReferrerTracker referrer = app.core.EmmaClient.getInstance().getSession().installReferrer;
        // Details built from an empty Bundle carry no referrer.
        referrer.setReferrerDetails(new app.core.ReferrerDetails(new android.os.Bundle()));
        try {
            // Only NoReferrerFoundException passes. A normal return reaches the AssertionError,
            // and any other exception fails the test.
            referrer.getReferrerParams();
            throw new AssertionError("params without a referrer");
        } catch (io.emma.android.exceptions.NoReferrerFoundException expected) {
        }
    }
}
