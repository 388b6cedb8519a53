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
import app.core.Preferences;
import app.core.SessionManager2;
import app.core.StringUtils;
import app.core.VideocallResult;
import app.core.VideocallUseCase;
import com.alan.esconsultation.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.opentok.android.OpentokError;
import com.opentok.android.Stream;
import com.seldano.chat.SeldaNoClient;
import com.seldano.chat.activities.ChatActivity;
import com.seldano.videocall.domain.model.VideocallError;
import com.seldano.videocall.presentation.PrecallActivity;
import com.seldano.videocall.presentation.RedirectPushActivity;
import com.seldano.videocall.presentation.VideoCallActivity;
import com.valvivo.chat.activities.HomeActivity;
import com.valvivo.chat.data.UserData;
import io.emma.android.push.EMMAFcmMessagingService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.HomeRoutes;
import server.Screens;
import server.StubServer;
import server.VideoCallRoutes;

/** Video calls from Home's banner, the call push, the call screen and cancelling, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    StubServer server;
    VideoCallRoutes calls;
    StubServer.User user;
    Context app;
    com.seldano.chat.domain.entities.Doctor ana;

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
        Screens.startProviders();
        calls = server.videoCalls;
        ana = HomeRoutes.of(server).addProfessional("Ana Ruiz", 1, "online");
        app = RuntimeEnvironment.getApplication();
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
        user = server.addUser("34", "600111222");
        user.profile.add("userData", StubServer.GSON.toJsonTree(data));
        Preferences.sharedPreferences.edit().clear().putLong("helpShown", 1).commit();
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        StringUtils.putString(Preferences.sharedPreferences, "hash", user.hash);
        SessionManager2.instance.setUserToken(user.userToken);
        SessionManager2.instance.setChatToken(user.chatToken);
        SessionManager2.instance.userData = data;
        ConsultationSession.INSTANCE.setConsultation(null);
        ConsultationSession.INSTANCE.setDoctor(null);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    HomeActivity openHome() throws Exception {
        Activity screen = Screens.splash();
        while (!(screen instanceof HomeActivity)) screen = Screens.open(Screens.settle(screen));
        Screens.settle(screen);
        return (HomeActivity) screen;
    }

    /** Home's banner button, then the pre-call dialog's positive button; returns the screen the app opens. */
    Intent requestFromBanner(HomeActivity home) throws Exception {
        home.findViewById(R.id.videocall_button).performClick();
        Dialog precall = ShadowDialog.getLatestDialog();
        precall.findViewById(android.R.id.button1).performClick();
        return Screens.settle(home);
    }

    /** Delivers a push as FCM does: a RemoteMessage with the data map, on the service's worker thread. */
    void push(String data) throws Exception {
        RemoteMessage message = new RemoteMessage.Builder("app@fcm").addData("data", data).build();
        EMMAFcmMessagingService service = Robolectric.setupService(EMMAFcmMessagingService.class);
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
    }

    void appInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    RecordedRequest last(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : new ArrayList<>(server.received)) if (r.getRequestUrl().encodedPath().equals(path)) found = r;
        return found;
    }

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
        assertTrue(Screens.text(precall), Screens.text(precall).contains(precall.getString(R.string.mediquovc_precall_waiting)));
    }

    @Test
    public void pendingRequestCanBeCancelledFromTheBannerWhichComesBackAndTheChatGetsTheCancelledMessage() throws Exception {
        requestFromBanner(openHome());
        VideoCallRoutes.Consultation c = calls.currentOf(user);
        calls.assign(c, ana.getHash(), "Ana Ruiz", "Medicina general");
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

    int logins() {
        int count = 0;
        for (RecordedRequest r : new ArrayList<>(server.received)) if (r.getRequestUrl().encodedPath().equals("/api/v3/login")) count++;
        return count;
    }

    @Test
    public void chatOffersTheOneToOneCallWhenHomeAllowsItAndItsTapRequestsIt() throws Exception {
        HomeActivity home = openHome();
        String offer = "[" + home.getString(R.string.videocall_banner_button) + "]";
        ListView list = (ListView) home.professionalList.getChildAt(0);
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
        for (View v : room.get().getWindow().getDecorView().getTouchables())
            if (v instanceof Button && offer.equals("[" + ((Button) v).getText() + "]")) call = (Button) v;
        call.performClick();
        Screens.settle(room.get());
        assertEquals(before + 1, logins());
    }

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
        Activity redirect = Screens.open(shadowOf(shown.contentIntent).getSavedIntent());
        Intent precall = Screens.settle(redirect);
        assertTrue(precall.getBooleanExtra(PrecallActivity.EXTRA_PROFESSIONAL_ASSIGNED, false));
        Intent call = Screens.settle(Screens.open(precall));
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
    }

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
        Activity precall = Screens.open(requestFromBanner(openHome()));
        push(calls.call(calls.currentOf(user), "Dra. Ana Ruiz", "Cardiología"));
        Intent next = Screens.settle(precall);
        assertEquals(VideoCallActivity.class.getName(), next.getComponent().getClassName());
        VideoCallActivity call = (VideoCallActivity) Screens.open(next);
        Screens.settle(call);
        return call;
    }

    @Test
    public void callScreenConnectsPicksUpShowsTheDoctorAndHangsUp() throws Exception {
        VideoCallActivity call = answer();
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
        mic.performClick();
        assertTrue(call.publisher.getPublishAudio());
        call.findViewById(R.id.btn_end_call).performClick();
        Screens.settle(call);
        assertEquals("finished", c.status);
        assertTrue(call.isFinishing());
    }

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

    @Test
    public void leavingTheCallScreenDisconnectsAndCancelsTheConsultation() throws Exception {
        VideoCallActivity call = answer();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        Screens.settle(call);
        assertEquals(View.GONE, call.findViewById(R.id.group_call_controls).getVisibility());
        assertEquals("cancelled", calls.consultations.get(0).status);
    }

    @Test
    public void openTokErrorsGoThroughTheHostsVideocallUseCase() throws Exception {
        List<String> heard = new ArrayList<>();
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

    @Test
    public void withoutVideoCallPermissionTheCallPushTapOnlyToasts() throws Exception {
        calls.withoutVideoCall.add(user);
        ConsultationSession.INSTANCE.setClientToken(user.sessionToken);
        Activity redirect = Screens.open(RedirectPushActivity.newIntent(app));
        assertNull(Screens.settle(redirect));
        assertEquals("Accesso a Videollamada restringido", ShadowToast.getTextOfLatestToast());
        assertNull(last("/customers/v1/video-consultations/current"));
    }

    /** The chat SDK asks Home (its video-call request listener) for a call with the chosen professional. */
    VideoCallRoutes.Consultation requestOneToOne(HomeActivity home) throws Exception {
        SeldaNoClient.Companion.getVideoCallRequestListener().requestVideoCallWithContext(ana.getHash(), "1", home, null);
        Screens.settle(home);
        return calls.currentOf(user);
    }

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

    @Test
    public void cancelledPushClearsTheRequestAndItsListener() throws Exception {
        VideoCallRoutes.Consultation c = requestOneToOne(openHome());
        assertNotNull(CallEventsHub.INSTANCE.getListener());
        push(calls.cancelByProfessional(c));
        assertNull(ConsultationSession.INSTANCE.getConsultation());
        assertNull(CallEventsHub.INSTANCE.getListener());
    }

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
}
