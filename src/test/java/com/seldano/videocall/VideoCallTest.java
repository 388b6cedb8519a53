/*
 * Robolectric tests that drive the app's video-call flows against a stub HTTP server and check the
 * server's consultation records, the requests it received, and the screens, dialogs, toasts and
 * notifications the app shows. Before each test, serve resets the app's singletons, starts a new
 * server, adds a professional and writes a logged-in user into both the app and the server. The
 * helpers then chain the real screens: openHome follows the started intents from the splash
 * screen, requestFromBanner goes through the pre-call dialog, push feeds the messaging service on
 * a worker thread, and answer leads on to the call screen. A default uncaught-exception handler
 * collects crashes from every thread so offline tests can assert there were none, and stop puts
 * the JVM's handler back.
 */
package com.seldano.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.core.CallEventsHub;
import app.core.ConsultationPresenter;
import app.core.ConsultationSession;
import app.core.DateAdapter;
import app.core.PickUpCallCoroutineKt;
import app.core.Preferences;
import app.core.UserSession;
import app.core.StringUtils;
import app.core.VideocallResult;
import app.core.VideocallUseCase;
import com.alan.esconsultation.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.opentok.android.OpentokError;
import com.opentok.android.Stream;
import com.opentok.android.SubscriberKit;
import com.seldano.chat.SeldaNoClient;
import com.seldano.chat.activities.ChatActivity;
import com.seldano.videocall.domain.model.VideocallError;
import com.seldano.videocall.fcm.VideocallPush;
import com.seldano.videocall.presentation.PrecallActivity;
import com.seldano.videocall.presentation.RedirectPushActivity;
import com.seldano.videocall.presentation.VideoCallActivity;
import com.valvivo.chat.activities.HomeActivity;
import com.valvivo.chat.data.UserData;
import com.google.gson.TypeAdapter;
import io.emma.android.push.EMMAFcmMessagingService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.HomeRoutes;
import server.Screens;
import server.StubServer;
import server.VideoCallRoutes;

/** Video calls from Home's banner, the call push, the call screen and cancelling, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Started again in each serve and stopped in stop, so no routes or recorded requests carry
     * over from one test to the next.
     */
    StubServer server;
    /**
     * The server's video-call routes; tests read a consultation's status, ids and workflow here
     * after the app has acted.
     */
    VideoCallRoutes calls;
    StubServer.User user;
    Context app;
    /**
     * A professional added in every test; her hash is what the one-to-one requests and the
     * cancelled-call chat message must carry.
     */
    com.seldano.chat.domain.entities.Doctor ana;
    /** Exceptions no code caught, on any thread: on a device each one stops the app. */
    final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    /**
     * The handler that was in place before serve replaced it; stop restores it so the collecting
     * handler does not outlive the test.
     */
    Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void serve() throws Exception {
        // The capturing handler goes in before the server starts, so anything thrown during the
        // rest of setup is collected too.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = StubServer.start();
        Screens.startProviders();
        calls = server.videoCalls;
        // The 1 and "online" arguments are passed through to the stub as they stand.
        ana = HomeRoutes.of(server).addProfessional("Ana Ruiz", 1, "online");
        app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted before any screen opens, so the pre-call and call
        // screens find both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The app's statics outlive a test: a fresh device for the video-call SDK each time.
        ConsultationSession.INSTANCE.setVideocall(null);
        ConsultationSession.INSTANCE.setCurrentVideocallId(null);
        ConsultationSession.INSTANCE.setVideocallUseCase(null);
        ConsultationSession.INSTANCE.setClientToken(null);
        ConsultationSession.INSTANCE.setVideoCallPermission(false);
        CallEventsHub.INSTANCE.setListener(null);
        ConsultationPresenter.INSTANCE.setVisible(false);
        // A finished login: the tokens in the app's store and the same user on the server.
        UserData data = new UserData();
        data.firstName = "Eva";
        data.lastName = "Sanz";
        data.gender = 1L;
        data.birthDate = "1990-03-24";
        data.status = 0L;
        data.isFeatureVideoCallPoolEnabled = true;
        // The server issues this user's session, user, chat tokens and hash; the app is given the
        // same values below, so its requests match this server user.
        user = server.addUser("34", "600111222");
        // The profile is serialized with the stub's own Gson, so the server returns the same
        // userData the app holds locally, including the enabled video-call pool flag.
        user.profile.add("userData", StubServer.GSON.toJsonTree(data));
        // commit writes synchronously, so the splash screen reads the cleared store with only
        // helpShown set rather than values left by an earlier test.
        Preferences.sharedPreferences.edit().clear().putLong("helpShown", 1).commit();
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        StringUtils.putString(Preferences.sharedPreferences, "hash", user.hash);
        UserSession.instance.setUserToken(user.userToken);
        UserSession.instance.setChatToken(user.chatToken);
        UserSession.instance.userData = data;
        // Consultation and doctor are cleared last, after the user is in place, so every test
        // starts with no request in progress.
        ConsultationSession.INSTANCE.setConsultation(null);
        ConsultationSession.INSTANCE.setDoctor(null);
    }

    @After
    public void stop() throws Exception {
        // Restored before the server stops.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        server.stop();
    }

    /**
     * Starts at the splash screen and opens each intent the current screen starts until a
     * HomeActivity appears. If the chain never reaches Home, the loop does not end.
     */
    HomeActivity openHome() throws Exception {
        Activity screen = Screens.splash();
        while (!(screen instanceof HomeActivity)) screen = Screens.open(Screens.settle(screen));
        // Home is settled once more, so the work it started when it was created has run before the
        // caller taps anything.
        Screens.settle(screen);
        return (HomeActivity) screen;
    }

    /** Home's banner button, then the pre-call dialog's positive button; returns the screen the app opens. */
    Intent requestFromBanner(HomeActivity home) throws Exception {
        home.findViewById(R.id.videocall_button).performClick();
        // The latest dialog is the pre-call dialog the banner tap just opened; button1 is the
        // platform's id for a dialog's positive button.
        Dialog precall = ShadowDialog.getLatestDialog();
        precall.findViewById(android.R.id.button1).performClick();
        // settle returns the intent Home starts after the request, and callers open or inspect it.
        return Screens.settle(home);
    }

    /** Delivers a push as FCM does: a RemoteMessage with the data map, on the service's worker thread. */
    void push(String data) throws Exception {
        // The payload travels as a JSON string under the single key "data", the form the app's
        // push parsing reads.
        RemoteMessage message = new RemoteMessage.Builder("app@fcm").addData("data", data).build();
        EMMAFcmMessagingService service = Robolectric.setupService(EMMAFcmMessagingService.class);
        // onMessageReceived runs on this separate thread, and join waits until the push has been
        // handled fully before the test asserts on its effects.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
    }

    void appInBackground() {
        // Reports the app's process as the only running one, with cached importance, so code that
        // checks process importance sees the app as not in the foreground.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    RecordedRequest last(String path) {
        RecordedRequest found = null;
        // The list is copied first because the server thread may still add requests. The loop
        // keeps overwriting found, so the latest matching request wins, and null means the path
        // was never called.
        for (RecordedRequest r : new ArrayList<>(server.received)) if (r.getRequestUrl().encodedPath().equals(path)) found = r;
        return found;
    }

    /**
     * A banner request logs in with an apiKey header, creates a consultation in "requested" state
     * whose id the session keeps, and tags its body with the SDK name without an AuthRequired
     * header. No toast appears, and the pre-call screen opens showing its waiting text.
     */
    @Test
    public void bannerRequestsAVideoCallAndOpensThePrecallScreen() throws Exception {
        Intent next = requestFromBanner(openHome());
        assertEquals(PrecallActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(last("/api/v3/login").getHeader("apiKey"));
        VideoCallRoutes.Consultation c = calls.currentOf(user);
        assertEquals("requested", c.status);
        assertEquals(c.id, ConsultationSession.INSTANCE.getConsultation().getId());
        assertTrue(last("/customers/v1/video-consultations").getBody().readUtf8().contains("sdk-videocall-android"));
        assertNull(last("/customers/v1/video-consultations").getHeader("AuthRequired"));
        // Firebase is up from the start, so the good login reports no error after its success.
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertNull(ShadowToast.getLatestToast());
        Activity precall = Screens.open(next);
        // Passing the screen text as the message shows the whole screen's text when the assertion
        // fails.
        assertTrue(Screens.text(precall), Screens.text(precall).contains(precall.getString(R.string.mediquovc_precall_waiting)));
    }

    /**
     * After a professional is assigned, a freshly opened Home shows the normal banner. A second
     * banner request offers the existing request, and its positive button cancels the request,
     * clears the session and sends ana the cancelled-call message. The banner is then usable
     * again.
     */
    @Test
    public void pendingRequestCanBeCancelledFromTheBannerWhichComesBackAndTheChatGetsTheCancelledMessage() throws Exception {
        requestFromBanner(openHome());
        VideoCallRoutes.Consultation c = calls.currentOf(user);
        calls.assign(c, ana.getHash(), "Ana Ruiz", "Medicina general");
        // A new Home instance is opened so the banner is built while the assigned request exists.
        HomeActivity home = openHome();
        TextView banner = home.findViewById(R.id.videocall_button);
        assertTrue(banner.isEnabled());
        assertEquals(home.getString(R.string.videocall_banner_button), banner.getText().toString());
        requestFromBanner(home);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.videocall_existing_request_message),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.findViewById(android.R.id.button1).performClick();
        Screens.settle(home);
        assertEquals("cancelled", c.status);
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        RecordedRequest message = last("/api/actions/requestMessage");
        assertEquals(ana.getHash(), message.getRequestUrl().queryParameter("professional_hash"));
        assertEquals(home.getString(R.string.seldano_chat_cancelled_vc_automessage), message.getRequestUrl().queryParameter("message"));
        assertTrue(banner.isEnabled());
        assertEquals(home.getString(R.string.videocall_banner_button), banner.getText().toString());
    }

    /**
     * Changing the token only on the server makes the app's stored token stale, so the video login
     * is refused. The error toast appears and the banner returns to its enabled default.
     */
    @Test
    public void refusedVideoLoginShowsTheErrorAndResetsTheBanner() throws Exception {
        HomeActivity home = openHome();
        user.sessionToken = "revoked-on-the-server";
        requestFromBanner(home);
        assertEquals(home.getString(R.string.videocall_banner_error), ShadowToast.getTextOfLatestToast());
        TextView banner = home.findViewById(R.id.videocall_button);
        assertTrue(banner.isEnabled());
        assertEquals(home.getString(R.string.videocall_banner_button), banner.getText().toString());
    }

    /**
     * Counts every recorded login request; a rise of one after a tap shows the tap started a new
     * request flow.
     */
    int logins() {
        int count = 0;
        for (RecordedRequest r : new ArrayList<>(server.received)) if (r.getRequestUrl().encodedPath().equals("/api/v3/login")) count++;
        return count;
    }

    /**
     * The chat screen shows the call offer only after Home has a one-to-one request, and tapping
     * the offer makes one more login. The chat is paused before the request and resumed after it,
     * so it rebuilds its content with the new state.
     */
    @Test
    public void chatOffersTheOneToOneCallWhenHomeAllowsItAndItsTapRequestsIt() throws Exception {
        HomeActivity home = openHome();
        String offer = "[" + home.getString(R.string.videocall_banner_button) + "]";
        ListView list = (ListView) home.professionalList.getChildAt(0);
        // Tapping the first row of the professional list makes Home start the chat, and the
        // started intent is used to build the chat activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<?> room = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        assertFalse(Screens.text(room.get()).contains(offer));
        room.pause();
        requestOneToOne(home);
        room.resume();
        assertTrue(Screens.text(room.get()).contains(offer));
        int before = logins();
        Button call = null;
        // Brackets are added on both sides so only a button whose whole text equals the banner
        // label matches. If none matches, call stays null and the click below fails the test.
        for (View v : room.get().getWindow().getDecorView().getTouchables())
            if (v instanceof Button && offer.equals("[" + ((Button) v).getText() + "]")) call = (Button) v;
        call.performClick();
        Screens.settle(room.get());
        assertEquals(before + 1, logins());
    }

    /**
     * With the app in the background, the call push stores the call id and shows a notification
     * with id 6000000 naming the doctor. Its tap goes through the redirect screen to the pre-call
     * screen, flagged that a professional is assigned, and from there to the call screen.
     */
    @Test
    public void callPushInBackgroundNotifiesAndItsTapOpensTheCall() throws Exception {
        requestFromBanner(openHome());
        VideoCallRoutes.Consultation c = calls.currentOf(user);
        appInBackground();
        push(calls.call(c, "Dra. Ana Ruiz", "Cardiología"));
        assertEquals(c.callId.intValue(), ConsultationSession.INSTANCE.getVideocall().getVideoCallId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(6000000);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Dra. Ana Ruiz"));
        // The notification's content intent is opened as the platform would open it on a tap.
        Activity redirect = Screens.open(shadowOf(shown.contentIntent).getSavedIntent());
        Intent precall = Screens.settle(redirect);
        assertTrue(precall.getBooleanExtra(PrecallActivity.EXTRA_PROFESSIONAL_ASSIGNED, false));
        Intent call = Screens.settle(Screens.open(precall));
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
    }

    /**
     * The same push string is delivered twice. After cancelAll clears the first notification, the
     * repeat must not post it again, so the app recognises a call it has already announced.
     */
    @Test
    public void theSameCallAnnouncedTwiceIsShownOnce() throws Exception {
        requestFromBanner(openHome());
        appInBackground();
        String announce = calls.call(calls.currentOf(user), "Dra. Ana Ruiz", "Cardiología");
        push(announce);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(6000000));
        manager.cancelAll();
        push(announce);
        assertNull(shadowOf(manager).getNotification(6000000));
    }

    /** The request from the banner, the precall screen, then the professional's call push opens the call. */
    VideoCallActivity answer() throws Exception {
        // The pre-call screen is open before the push arrives, so settling it afterwards yields
        // the intent for the call screen.
        Activity precall = Screens.open(requestFromBanner(openHome()));
        push(calls.call(calls.currentOf(user), "Dra. Ana Ruiz", "Cardiología"));
        Intent next = Screens.settle(precall);
        assertEquals(VideoCallActivity.class.getName(), next.getComponent().getClassName());
        VideoCallActivity call = (VideoCallActivity) Screens.open(next);
        Screens.settle(call);
        return call;
    }

    /**
     * The call screen shows the doctor's name and specialty, joins the server's session and marks
     * the consultation in progress. A received stream adds one subscriber view, the mute buttons
     * toggle publishing and their activated state, and the end button finishes the consultation
     * and the screen.
     */
    @Test
    public void callScreenConnectsPicksUpShowsTheDoctorAndHangsUp() throws Exception {
        VideoCallActivity call = answer();
        // answer creates exactly one consultation, so index 0 is it.
        VideoCallRoutes.Consultation c = calls.consultations.get(0);
        assertTrue(Screens.text(call), Screens.text(call).contains("Dra. Ana Ruiz\nCardiología"));
        assertEquals(c.sessionId, call.session.getSessionId());
        assertEquals("in_progress", c.status);
        call.session.streamReceived(new Stream("doctor"));
        Screens.settle(call);
        assertEquals(1, ((FrameLayout) call.findViewById(R.id.subscriber_container)).getChildCount());
        View mic = call.findViewById(R.id.btn_mute_microphone), video = call.findViewById(R.id.btn_mute_video);
        mic.performClick();
        video.performClick();
        assertFalse(call.publisher.getPublishAudio());
        assertFalse(call.publisher.getPublishVideo());
        assertTrue(mic.isActivated() && video.isActivated());
        // A second tap on the microphone turns publishing back on, so the button toggles rather
        // than only mutes.
        mic.performClick();
        assertTrue(call.publisher.getPublishAudio());
        call.findViewById(R.id.btn_end_call).performClick();
        Screens.settle(call);
        assertEquals("finished", c.status);
        assertTrue(call.isFinishing());
    }

    /**
     * When the doctor's stream is dropped after it arrived, the screen ends the call as the end
     * button does: the consultation is finished and the activity finishes.
     */
    @Test
    public void droppedRemoteStreamHangsUp() throws Exception {
        VideoCallActivity call = answer();
        Stream doctor = new Stream("doctor");
        call.session.streamReceived(doctor);
        Screens.settle(call);
        call.session.streamDropped(doctor);
        Screens.settle(call);
        assertEquals("finished", calls.consultations.get(0).status);
        assertTrue(call.isFinishing());
    }

    /**
     * Pausing the call screen, as leaving it does, hides the call controls and cancels the
     * consultation on the server.
     */
    @Test
    public void leavingTheCallScreenDisconnectsAndCancelsTheConsultation() throws Exception {
        VideoCallActivity call = answer();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        Screens.settle(call);
        assertEquals(View.GONE, call.findViewById(R.id.group_call_controls).getVisibility());
        assertEquals("cancelled", calls.consultations.get(0).status);
    }

    /**
     * A use case set by the host receives a session error through execute, with the consultation
     * id and the error's code. The heard list must hold exactly that one entry, so handleError is
     * never called and the connect call adds nothing.
     */
    @Test
    public void openTokErrorsGoThroughTheHostsVideocallUseCase() throws Exception {
        List<String> heard = new ArrayList<>();
        // Set before answer runs, so the call screen finds it already in the session.
        ConsultationSession.INSTANCE.setVideocallUseCase(new VideocallUseCase() {
            @Override public VideocallResult execute(int id, VideocallError error) {
                heard.add("execute " + id + " " + error.getCode());
                return VideocallResult.Success.INSTANCE;
            }

            @Override public VideocallResult handleError(int id, VideocallError error) {
                heard.add("handleError " + id + " " + error.getCode());
                return VideocallResult.Success.INSTANCE;
            }
        });
        VideoCallActivity call = answer();
        int id = calls.consultations.get(0).id;
        call.session.reportError(new OpentokError(OpentokError.Domain.SessionErrorDomain,
                OpentokError.ErrorCode.ConnectionFailed, "network lost"));
        // Calling the session in the wrong state is the app's own slip and is not reported.
        call.session.connect("token");
        Screens.settle(call);
        assertEquals(Collections.singletonList("execute " + id + " 1006"), heard);
    }

    /**
     * For a user the server denies video calls, the redirect screen opens nothing, shows the
     * restricted-access toast, and never asks the server for the current consultation.
     */
    @Test
    public void withoutVideoCallPermissionTheCallPushTapOnlyToasts() throws Exception {
        calls.withoutVideoCall.add(user);
        // No Home runs in this test, so the client token is set directly to let the redirect
        // screen make its authorised check.
        ConsultationSession.INSTANCE.setClientToken(user.sessionToken);
        // The redirect screen is opened directly, as a push tap would open it.
        Activity redirect = Screens.open(RedirectPushActivity.newIntent(app));
        assertNull(Screens.settle(redirect));
        assertEquals("Accesso a Videollamada restringido", ShadowToast.getTextOfLatestToast());
        assertNull(last("/customers/v1/video-consultations/current"));
    }

    /** The chat SDK asks Home (its video-call request listener) for a call with the chosen professional. */
    VideoCallRoutes.Consultation requestOneToOne(HomeActivity home) throws Exception {
        // The listener in the chat client's companion is the one Home registered; it is called
        // with ana's hash, "1", Home as context and null, as the chat would call it.
        SeldaNoClient.Companion.getVideoCallRequestListener().requestVideoCallWithContext(ana.getHash(), "1", home, null);
        Screens.settle(home);
        return calls.currentOf(user);
    }

    /**
     * A one-to-one request records workflow "1to1" and ana's hash on the server. The call push,
     * arriving while Home is in the foreground, makes Home start the redirect screen, which leads
     * to the pre-call screen.
     */
    @Test
    public void oneToOneCallWithTheChosenProfessionalRingsInTheApp() throws Exception {
        HomeActivity home = openHome();
        VideoCallRoutes.Consultation c = requestOneToOne(home);
        assertEquals("1to1", c.workflow);
        assertEquals(ana.getHash(), c.professionalHash);
        assertEquals(c.id, ConsultationSession.INSTANCE.getConsultation().getId());
        push(calls.call(c, "Ana Ruiz", "Medicina general"));
        Intent ring = Screens.settle(home);
        assertEquals(RedirectPushActivity.class.getName(), ring.getComponent().getClassName());
        Intent precall = Screens.settle(Screens.open(ring));
        assertEquals(PrecallActivity.class.getName(), precall.getComponent().getClassName());
    }

    /**
     * With a one-to-one request pending, the banner shows the existing-consultation dialog with a
     * third, neutral button visible. Its negative button deletes the request: it is cancelled, the
     * session is cleared, a success toast appears and ana gets the chat message.
     */
    @Test
    public void existingOneToOneOffersThreeOptionsAndDeletingItCancelsIt() throws Exception {
        HomeActivity home = openHome();
        VideoCallRoutes.Consultation c = requestOneToOne(home);
        requestFromBanner(home);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.mediquovc_current_video_consultation_existing_dialog_message),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(android.R.id.button3).getVisibility());
        offer.findViewById(android.R.id.button2).performClick();
        Screens.settle(home);
        assertEquals("cancelled", c.status);
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        assertEquals(home.getString(R.string.mediquovc_current_video_consultation_existing_delete_success_message), ShadowToast.getTextOfLatestToast());
        assertEquals(ana.getHash(), last("/api/actions/requestMessage").getRequestUrl().queryParameter("professional_hash"));
    }

    /**
     * The one-to-one request registers a call-events listener; a push that the professional
     * cancelled clears both the consultation and that listener.
     */
    @Test
    public void cancelledPushClearsTheRequestAndItsListener() throws Exception {
        VideoCallRoutes.Consultation c = requestOneToOne(openHome());
        assertNotNull(CallEventsHub.INSTANCE.getListener());
        push(calls.cancelByProfessional(c));
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        assertNull(CallEventsHub.INSTANCE.getListener());
    }

    /**
     * The pre-call screen's cancel button asks for confirmation. The positive answer cancels the
     * consultation, clears the session, shows the cancelled toast and finishes the screen.
     */
    @Test
    public void precallScreenCancelsTheRequestFromItsDialog() throws Exception {
        Activity precall = Screens.open(requestFromBanner(openHome()));
        precall.findViewById(R.id.btn_precall_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Screens.settle(precall);
        assertEquals("cancelled", calls.consultations.get(0).status);
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        assertEquals(precall.getString(R.string.mediquovc_precall_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(precall.isFinishing());
    }

    /** The server takes the request and the connection drops before any answer, as when the network goes. */
    void dropConnection(String method, String path) {
        // DISCONNECT_AFTER_REQUEST reads the whole request and then closes the socket without a
        // response. The server still records the request, while the app's call fails with a
        // network error.
        server.route(method, path, (request, url) -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
    }

    /**
     * The shared date adapter must give the same results under concurrent use as it gave on one
     * thread.
     */
    @Test
    public void datesReadAndWrittenOnSeveralThreadsAtOnceComeOutRight() throws Exception {
        TypeAdapter<Date> dates = DateAdapter.INSTANCE.getAdapter();
        int n = 8;
        String[] texts = new String[n], written = new String[n];
        Date[] values = new Date[n];
        for (int i = 0; i < n; i++) {
            // Builds distinct quoted timestamps from i, for example i = 2 gives
            // "2012-03-12T02:12:22+0200" and i = 7 gives "2017-08-17T07:17:27+0700". The values
            // and texts they produce on this thread are the reference.
            texts[i] = "\"20" + (10 + i) + "-0" + (i + 1) + "-1" + i + "T0" + i + ":1" + i + ":2" + i + "+0" + i + "00\"";
            values[i] = dates.fromJson(texts[i]);
            written[i] = dates.toJson(values[i]);
        }
        List<String> wrong = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            int first = t;
            Thread thread = new Thread(() -> {
                for (int j = 0; j < 3000; j++) {
                    // Each of the 4 threads starts at its own offset and cycles through all 8
                    // texts 3000 times, so different threads parse and format different dates at
                    // the same moment.
                    int k = (first + j) % n;
                    try {
                        if (!values[k].equals(dates.fromJson(texts[k]))) wrong.add("read " + texts[k]);
                        if (!written[k].equals(dates.toJson(values[k]))) wrong.add("wrote " + written[k]);
                    } catch (Exception e) {
                        // An exception counts as a wrong result rather than ending the thread, so
                        // every thread completes its loop.
                        wrong.add(e.toString());
                    }
                }
            });
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) thread.join();
        // Only the first five failures are compared, which keeps the failure message short; an
        // empty sublist still means there were none at all.
        assertEquals(Collections.emptyList(), wrong.subList(0, Math.min(5, wrong.size())));
    }

    /** Runs pickUpCall to its end on a worker thread while the main looper runs; returns what it returns. */
    Object pickUp() throws Exception {
        // The one-element arrays carry the result and any throwable out of the lambda, which can
        // only capture effectively final locals.
        Object[] result = new Object[1];
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                // pickUpCall is a suspend function, so runBlocking gives it a continuation and
                // blocks this worker until it returns.
                result[0] = BuildersKt.<Object>runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> PickUpCallCoroutineKt.pickUpCall(continuation));
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        // While the worker is alive, the main looper is idled in 10 ms steps, so work the
        // coroutine posts to the main thread runs instead of waiting forever.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            worker.join(10);
        }
        // A failure on the worker is rethrown on the test thread, so it fails the test instead of
        // being lost.
        if (failure[0] != null) throw new AssertionError(failure[0]);
        return result[0];
    }

    /**
     * The call step makes the server issue the call; the session gets a videocall built from its
     * token id, session id and call id, as a push would set it. The first pick-up returns null and
     * moves the consultation to in progress.
     */
    @Test
    public void pickUpCallTellsItsCallerWhenTheServerRefusesThePickUp() throws Exception {
        requestFromBanner(openHome());
        VideoCallRoutes.Consultation c = calls.currentOf(user);
        calls.call(c, "Dra. Ana Ruiz", "Cardiología");
        ConsultationSession.INSTANCE.setVideocall(new VideocallPush.Videocall(c.tokenId, c.sessionId, c.callId));
        assertNull(pickUp());
        assertEquals("in_progress", c.status);
        // Picked up already: the server refuses a second pick-up.
        assertEquals("Client Error", pickUp());
    }

    /**
     * The refused request leaves no consultation in the session and shows a toast beginning with
     * the status code.
     */
    @Test
    public void refusedOneToOneRequestShowsTheError() throws Exception {
        HomeActivity home = openHome();
        // Every one-to-one request is answered with status 503 and an error body.
        server.route("POST", "customers/v1/video-consultations-1to1", (request, url) ->
                StubServer.json(503, StubServer.error("service unavailable")));
        requestOneToOne(home);
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        String toast = ShadowToast.getTextOfLatestToast();
        // The message argument prints the toast, or null, when the check fails.
        assertTrue(String.valueOf(toast), toast != null && toast.startsWith("Error 503"));
    }

    /**
     * A one-to-one request that loses its connection reaches the server, leaves no consultation
     * and shows a toast, and no thread throws an uncaught exception.
     */
    @Test
    public void oneToOneRequestLostOnTheNetworkShowsTheError() throws Exception {
        HomeActivity home = openHome();
        dropConnection("POST", "customers/v1/video-consultations-1to1");
        requestOneToOne(home);
        assertNotNull(last("/customers/v1/video-consultations-1to1"));
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        assertNotNull(ShadowToast.getLatestToast());
        // Checked because the failure is handled off the test thread, where an uncaught exception
        // would stop the app on a device.
        assertEquals(Collections.emptyList(), crashes);
    }

    /**
     * A pick-up that loses its connection reaches the server, but the call screen stays open with
     * its controls visible and nothing crashes.
     */
    @Test
    public void pickUpLostOnTheNetworkLeavesTheCallOn() throws Exception {
        Activity precall = Screens.open(requestFromBanner(openHome()));
        VideoCallRoutes.Consultation c = calls.currentOf(user);
        push(calls.call(c, "Dra. Ana Ruiz", "Cardiología"));
        // The pick-up path holds the call id, so this route is set only after the push has made
        // the server issue that call.
        dropConnection("POST", "customers/v1/video-calls/" + c.callId + "/pick-up");
        VideoCallActivity call = (VideoCallActivity) Screens.open(Screens.settle(precall));
        Screens.settle(call);
        assertNotNull(last("/customers/v1/video-calls/" + c.callId + "/pick-up"));
        assertEquals(Collections.emptyList(), crashes);
        assertFalse(call.isFinishing());
        assertEquals(View.VISIBLE, call.findViewById(R.id.group_call_controls).getVisibility());
    }

    /**
     * Leaving the call screen while the cancel request loses its connection still sends the
     * request and causes no uncaught exception.
     */
    @Test
    public void leavingTheCallScreenOfflineKeepsTheAppRunning() throws Exception {
        VideoCallActivity call = answer();
        int id = calls.consultations.get(0).id;
        dropConnection("PUT", "customers/v1/video-consultations/" + id + "/cancel");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        Screens.settle(call);
        assertNotNull(last("/customers/v1/video-consultations/" + id + "/cancel"));
        assertEquals(Collections.emptyList(), crashes);
    }

    /**
     * serve clears the use case, so here a session error has no handler, and the call screen stays
     * open with its controls visible.
     */
    @Test
    public void sessionErrorWithoutAVideocallUseCaseLeavesTheCallOn() throws Exception {
        VideoCallActivity call = answer();
        call.session.reportError(new OpentokError(OpentokError.Domain.SessionErrorDomain,
                OpentokError.ErrorCode.ConnectionFailed, "network lost"));
        Screens.settle(call);
        assertFalse(call.isFinishing());
        assertEquals(View.VISIBLE, call.findViewById(R.id.group_call_controls).getVisibility());
    }

    /**
     * A subscriber error without a use case, passed with a null subscriber, also leaves the call
     * screen running.
     */
    @Test
    public void subscriberErrorWithoutAVideocallUseCaseLeavesTheCallOn() throws Exception {
        VideoCallActivity call = answer();
        call.onError((SubscriberKit) null, new OpentokError(OpentokError.Domain.SubscriberErrorDomain,
                OpentokError.ErrorCode.SubscriberInternalError, "stream lost"));
        Screens.settle(call);
        assertFalse(call.isFinishing());
    }
}
