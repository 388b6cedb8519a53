/*
 * Checks the guards the splash screen applies on a fresh install, with a new StubServer for each
 * test. The helper shown finds a visible alert dialog by its message text, and Screens.settle
 * returning null is read as no further screen. The tests cover FLAG_SECURE, the signature error
 * blocking all traffic to /2/setup, and root checks not piling up across runs. They also cover the
 * debuggable-build warning appearing only when the session request fails, and Home closing on a
 * second Back within two seconds.
 */
package com.valvivo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.text.Html;
import android.view.WindowManager;
import app.core.Preferences;
import app.core.RootReport;
import app.core.UserSession;
import app.core.StringUtils;
import com.alan.esconsultation.R;
import com.valvivo.chat.activities.HomeActivity;
import com.valvivo.chat.data.UserData;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.Screens;
import server.StubServer;

/** The start's checks: app signature and root (RootCheckActivity), debugger dialog, FLAG_SECURE, Back on Home. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
        // Runs before each test so every splash starts as on a first launch.
        Screens.freshInstall();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Returns the first AlertDialog that is still showing and whose message text equals message,
     * or null; dialogs already dismissed never match.
     */
    static AlertDialog shown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void invalidCopyShowsTheErrorAndReachesNoOtherScreen() throws Exception {
        Activity splash = Screens.open(Screens.launcher());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        AlertDialog invalid = shown(splash.getString(R.string.error_invalid_app_signature));
        assertNotNull(invalid);
        // No next screen starts while the error dialog is up, nor after confirming it; the splash
        // only finishes.
        assertNull(Screens.settle(splash));
        invalid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertNull(Screens.settle(splash));
        // The recorded requests are streamed while holding the server's monitor, and none may have
        // a path containing /2/setup.
        synchronized (server) {
            assertTrue(server.received.stream().noneMatch(r -> r.getPath().contains("/2/setup")));
        }
    }

    @Test
    public void eachRootCheckRunReportsOnlyItsOwnFailedCheckpoints() throws Exception {
        Screens.open(Screens.launcher());
        String first = RootReport.lastReport.getCheckPointFailed();
        assertFalse("this host has su on its path", first.isEmpty());
        // A second run must report the same failed checkpoints, not the first run's list with its
        // own appended.
        Screens.open(Screens.launcher());
        assertEquals(first, RootReport.lastReport.getCheckPointFailed());
    }

    @Test
    public void debuggableBuildIsBlockedWhenTheSessionRequestFailsOnly() throws Exception {
        // The warning resource holds HTML, so it is converted to plain text to match the dialog's
        // message text.
        String warning = Html.fromHtml(RuntimeEnvironment.getApplication()
                .getString(R.string.security_unauthorized_behavior_detected)).toString();
        Activity plain = Screens.open(Screens.launcher());
        assertNull(shown(warning));

        // From here the shared application info is marked debuggable; with a session token the
        // server knows, the splash still shows no warning.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        StubServer.User user = server.addUser("34", "600000004");
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        Activity valid = Screens.splash();
        Screens.settle(valid);
        assertNull(shown(warning));

        // Only a token the server does not know, so that the session request fails, brings up the
        // warning; confirming it finishes that splash and leaves the earlier one running.
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", "revoked");
        Activity revoked = Screens.splash();
        Screens.settle(revoked);
        AlertDialog blocked = shown(warning);
        assertNotNull(blocked);
        blocked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(revoked.isFinishing());
        assertFalse(plain.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesHome() throws Exception {
        StubServer.User user = server.addUser("34", "600000005");
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        UserSession.instance.setChatToken(user.chatToken);
        // helpShown, the chat token and the preset user data let the splash settle on
        // HomeActivity, which the cast then requires.
        Preferences.sharedPreferences.edit().putLong("helpShown", 1).commit();
        UserSession.instance.userData = StubServer.GSON.fromJson(
                "{firstName:'Ana',lastName:'Ruiz',gender:1,birthDate:'1990-03-24'}", UserData.class);
        HomeActivity home = (HomeActivity) Screens.open(Screens.settle(Screens.splash()));
        home.onBackPressed();
        assertEquals(home.getString(R.string.close_toast), ShadowToast.getTextOfLatestToast());
        // After two seconds the first press no longer counts, so the next press does not close
        // Home; the press right after it, inside the window, does.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
