/*
 * Runs the real application start under Robolectric against a local StubServer, which is started
 * once for the class and stopped after it. One test checks what App.onCreate leaves behind: the
 * locale, the chat client, the API key in the encrypted preferences, the video call SDK setup, and
 * Facebook left uninitialized. The other tests check three things. An install-referrer broadcast
 * is stored and later sent as a query parameter on the user data request. The encrypted
 * preferences return the stored value under concurrent reads. A failing chat client setup throws
 * to its caller.
 */
package com.valvivo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import app.core.ChatLocaleHelper;
import app.core.Preferences;
import app.core.UserSession;
import app.core.StringUtils;
import app.core.VideoCallConfig;
import app.core.VideoCallSdk;
import com.alan.esconsultation.R;
import com.facebook.FacebookSdk;
import com.seldano.chat.SeldaNoClient;
import com.seldano.chat.data.webservices.CustomerSdkBuildMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.StubServer;

/** App.onCreate as Android runs it with the manifest's resources, and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static StubServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void appOnCreateRunsToItsEndWithTheManifestResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertEquals("Consultation", app.getString(R.string.app_name));
        // The language chosen at start must be both the JVM default locale's language and the
        // value stored under the locale helper's preferences key, and that value must be the
        // Spanish code.
        assertEquals(app.getString(R.string.locale), Locale.getDefault().getLanguage());
        assertEquals("es", app.getSharedPreferences(ChatLocaleHelper.class.getName(), 0)
                .getString("Locale.Helper.Selected.Language", null));
        assertNotNull(SeldaNoClient.getInstance().application);
        // The API key resource must be in the encrypted preferences under api_key, so onCreate has
        // to have set Preferences.sharedPreferences before this read.
        assertEquals(app.getString(R.string.api_key), Preferences.sharedPreferences.getString("api_key", null));
        assertSame(app, VideoCallSdk.INSTANCE.getApplication());
        assertEquals("1.0", VideoCallConfig.INSTANCE.getAppInfoProvider().getAppVersion());
        // The video call SDK's launch intent must target HomeActivity, compared by class name.
        assertEquals("com.valvivo.chat.activities.HomeActivity", VideoCallSdk.INSTANCE.getLaunchIntent().getComponent().getClassName());
        // facebook_app_id is empty in this build, so the Facebook SDK stays off.
        assertFalse(FacebookSdk.isInitialized());
    }

    @Test
    public void installReferrerGoesOutWithTheUserDataRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.User user = server.addUser("34", "600000001");
        // The stub user's session token is stored first, so the user data request carries it as
        // the sessionToken header asserted at the end.
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=ads&utm_medium=cpc"));
        // Idling the main looper delivers the broadcast; the referrer is then held
        // percent-encoded, with = as %3D and & as %26.
        ShadowLooper.idleMainLooper();
        assertEquals("utm_source%3Dads%26utm_medium%3Dcpc", UserSession.instance.getReferrer());

        // Remembering the count before the call means requests recorded earlier are never matched.
        int before = server.received.size();
        UserSession.instance.fetchUserData((e, status, body) -> { });
        RecordedRequest sent = null;
        // The request arrives asynchronously, so this polls up to 60 times at 50 ms, about three
        // seconds. The last /2/userdata request seen wins, and if none arrives, sent stays null
        // and the test fails on getRequestUrl.
        for (int i = 0; i < 60 && sent == null; i++) {
            Thread.sleep(50);
            synchronized (server) {
                for (RecordedRequest r : server.received.subList(before, server.received.size())) {
                    if (r.getRequestUrl().encodedPath().equals("/2/userdata")) sent = r;
                }
            }
        }
        HttpUrl url = sent.getRequestUrl();
        // queryParameter decodes the stored percent-encoded value, so the raw referrer text comes
        // back.
        assertEquals("utm_source=ads&utm_medium=cpc", url.queryParameter("referrer"));
        assertEquals(user.sessionToken, sent.getHeader("sessionToken"));
    }

    @Test
    public void encryptedPreferencesReadFromSeveralThreadsAtOnceGiveTheStoredValue() throws Exception {
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", "token-1");
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> reads = new ArrayList<>();
        // Four threads each read the token 400 times, 1600 reads in all; a single null or
        // different value makes that future false and fails the assert below.
        for (int t = 0; t < 4; t++) {
            reads.add(pool.submit(() -> {
                for (int i = 0; i < 400; i++) {
                    if (!"token-1".equals(Preferences.sharedPreferences.getString("sessionToken", null))) return false;
                }
                return true;
            }));
        }
        for (Future<Boolean> read : reads) assertTrue(read.get());
        pool.shutdown();
    }

    @Test
    public void chatClientSetupThatFailsReachesItsCaller() {
        // The three static Preferences fields are saved here and restored in finally, so tests run
        // later in the same JVM see the preferences App.onCreate set, whatever initialize changed.
        SharedPreferences prefs = Preferences.sharedPreferences;
        String password = Preferences.encryptionPassword;
        boolean encrypted = Preferences.enabled;
        try {
            // No encryption password: the secure preferences cannot start.
            SeldaNoClient.getInstance().initialize("key", CustomerSdkBuildMode.PROD, true, null);
            // Reached only if initialize returns normally; the expected outcome is the
            // NullPointerException propagating out to this caller.
            fail("the failed setup was dropped");
        } catch (NullPointerException expected) {
        } finally {
            Preferences.sharedPreferences = prefs;
            Preferences.encryptionPassword = password;
            Preferences.enabled = encrypted;
        }
    }
}
