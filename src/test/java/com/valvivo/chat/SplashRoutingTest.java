/*
 * Drives the launcher's splash screen under Robolectric against a StubServer started for each
 * test, then checks which screen it starts for each kind of stored session. Every test begins from
 * Screens.freshInstall with the cached setup response cleared. It seeds preferences or UserSession
 * state before opening the splash, and reads the server's recorded requests through last to check
 * query parameters and headers. Routing is observed through the shadow activity's next started
 * intent, reduced to a class name by screen.
 */
package com.valvivo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;
import app.core.Preferences;
import app.core.UserSession;
import app.core.StringUtils;
import com.alan.esconsultation.R;
import com.valvivo.chat.activities.HomeActivity;
import com.valvivo.chat.activities.HelpPreLoginActivity;
import com.valvivo.chat.activities.LoginActivity;
import com.valvivo.chat.activities.UserInfoFormActivity;
import com.valvivo.chat.data.UserData;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import server.Screens;
import server.StubServer;

/** The launcher's SplashActivity: version label, 2/setup, and where each stored session leads. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    /**
     * Assigned in serve and stopped in stop, so each test has its own server, users and list of
     * received requests.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
        Screens.freshInstall();
        // UserSession.instance is shared across tests in the process, so a setup response left by
        // an earlier test would end the first test's polling loop before this run's setup call had
        // answered.
        UserSession.instance.setupResponse = null;
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Keeps overwriting found while scanning, so the result is the latest request whose encoded
     * path equals "/" + path, or null if none matched; pass the path without its leading slash.
     */
    RecordedRequest last(String path) {
        RecordedRequest found = null;
        // Iterates under the server's monitor, so the scan is serialized with any other code that
        // synchronizes on the same server object.
        synchronized (server) {
            for (RecordedRequest r : server.received) if (r.getRequestUrl().encodedPath().equals("/" + path)) found = r;
        }
        return found;
    }

    static String screen(Intent intent) {
        // Returns null for a null intent so assertNull works when nothing started; a non-null
        // intent must name an explicit component, or getComponent is null and this throws.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void freshInstallSendsSetupThenOpensTheWelcomeAfterOneSecondWhoseCloseLeadsToLogin() throws Exception {
        Activity splash = Screens.splash();
        assertEquals("1.0 (1)", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // Up to 100 rounds of a 30 ms sleep plus a main-looper drain, about 3 s of wall time, for
        // the setup call to finish off the main thread and its result to be posted back.
        for (int i = 0; i < 100 && UserSession.instance.setupResponse == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        // Looper uptime when setup answered, used only in the failure message below to show how
        // soon the splash routed.
        long answered = SystemClock.uptimeMillis();
        HttpUrl setup = last("2/setup").getRequestUrl();
        assertEquals("android", setup.queryParameter("osName"));
        assertEquals("1", setup.queryParameter("appVersion"));
        assertEquals(UserSession.instance.getInstallationGuid(), setup.queryParameter("installationGuid"));
        assertEquals(Build.MODEL, setup.queryParameter("deviceModel"));
        assertEquals(splash.getPackageName(), setup.queryParameter("bundleId"));
        assertEquals("es", setup.queryParameter("languageCode"));
        assertEquals(splash.getString(R.string.api_key), last("2/setup").getHeader("apiKey"));

        // The looper clock has not moved yet, so a delayed route must still be pending and nothing
        // may have started.
        assertNull("routed " + (SystemClock.uptimeMillis() - answered) + " ms after setup",
                shadowOf(splash).getNextStartedActivity());
        // Advancing the paused looper's clock by one second runs the delayed navigation, which for
        // a fresh install is the pre-login help.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(HelpPreLoginActivity.class.getName(), screen(welcome));
        Activity carousel = Screens.open(welcome);
        carousel.findViewById(R.id.close_button).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(carousel).getNextStartedActivity()));
    }

    @Test
    public void sessionWithoutChatTokenIsCheckedThenSignsInToChat() throws Exception {
        StubServer.User user = server.addUser("34", "600000002");
        // A token the server knows, so checksessiontoken succeeds; no chat token is seeded, so the
        // splash must obtain one through authenticate.
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        Intent next = Screens.settle(Screens.splash());
        // Signed in, but no profile yet: the profile form comes before Home.
        assertEquals(UserInfoFormActivity.class.getName(), screen(next));
        assertEquals(user.sessionToken, last("2/checksessiontoken").getHeader("sessionToken"));
        assertEquals(user.chatToken, UserSession.instance.getChatToken());
        assertEquals(user.chatToken, last("api/2/authenticate").getRequestUrl().queryParameter("userToken"));
    }

    @Test
    public void sessionTheServerRejectsGoesToTheWelcome() throws Exception {
        // A token the server does not know, so the session check fails.
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", "expired-session");
        Intent next = Screens.settle(Screens.splash());
        assertEquals(HelpPreLoginActivity.class.getName(), screen(next));
        // The rejection stops the flow before chat sign-in: no chat token is kept and authenticate
        // is never requested.
        assertNull(UserSession.instance.getChatToken());
        assertNull(last("api/2/authenticate"));
    }

    @Test
    public void userWithChatTokenGoesHome() throws Exception {
        StubServer.User user = server.addUser("34", "600000003");
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        // With a chat token, helpShown set to 1 and a complete profile, nothing is left to ask, so
        // the route is Home.
        UserSession.instance.setChatToken(user.chatToken);
        Preferences.sharedPreferences.edit().putLong("helpShown", 1).commit();
        UserSession.instance.userData = StubServer.GSON.fromJson(
                "{firstName:'Ana',lastName:'Ruiz',gender:1,birthDate:'1990-03-24'}", UserData.class);
        Intent next = Screens.settle(Screens.splash());
        assertEquals(HomeActivity.class.getName(), screen(next));
        assertEquals(user.chatToken, last("api/2/authenticate").getRequestUrl().queryParameter("userToken"));
        // The user token was not seeded, so it must have been filled in from the server during the
        // splash.
        assertEquals(user.userToken, UserSession.instance.getUserToken());
    }

    @Test
    public void setupAboveTheVersionCodeAsksForTheUpdateAndRoutesNowhere() throws Exception {
        // The app reports appVersion 1, so a minimum of 2 makes setup demand an update.
        server.minimumVersion = 2;
        Activity splash = Screens.splash();
        // settle returns null because no activity was started.
        assertNull(Screens.settle(splash));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.update_required_dialog_text),
                shadowOf(dialog).getMessage().toString());
        // The positive button's handler runs on the main looper; once drained, a store intent for
        // this package has been started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + splash.getPackageName(),
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void freeUserSessionIsCheckedAtTheCheckTokenPathWithItsCacheBuster() throws Exception {
        StubServer.User user = server.addUser("34", "600000009");
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        // A profile with status 0 is seeded before the splash opens.
        UserSession.instance.userData = StubServer.GSON.fromJson("{firstName:'Ana',status:0}", UserData.class);
        Screens.settle(Screens.splash());
        RecordedRequest check = last("2/checksessiontoken");
        assertEquals(user.sessionToken, check.getHeader("sessionToken"));
        // Only the presence of the ac query parameter is checked, not its value.
        assertNotNull(check.getRequestUrl().queryParameter("ac"));
    }
}
