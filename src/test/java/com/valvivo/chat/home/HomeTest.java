/*
 * Exercises Home for a signed-in user against a StubServer with HomeRoutes. serve registers two
 * professionals, the first online with a collegiate number, an HTML title and one message written
 * by it, the second offline. It also builds the UserData to sign in with. Most tests call seed to
 * reproduce a finished login in preferences and UserSession, then openHome walks from the splash
 * to Home. Rows are checked by rendering each adapter position through getView and joining the
 * visible TextView texts, each followed by "|", so assertions can match whole fields.
 */
package com.valvivo.chat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DefaultDividerView;
import app.core.FeatureFlags;
import app.core.Preferences;
import app.core.UserSession;
import app.core.StringUtils;
import com.alan.esconsultation.R;
import com.seldano.chat.activities.ChatActivity;
import com.seldano.chat.domain.entities.Doctor;
import com.valvivo.chat.activities.HomeActivity;
import com.valvivo.chat.activities.SplashActivity;
import com.valvivo.chat.data.UserData;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.HomeRoutes;
import server.Screens;
import server.StubServer;

/** Home from the app's start for a signed-in user: the professionals, a chat, the menu, the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    StubServer server;
    /**
     * Routes for professionals and chat messages on this test's server; tests add professionals
     * and write messages through it mid-test.
     */
    HomeRoutes chat;
    StubServer.User user;
    UserData data;
    Doctor ana, luis;

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
        chat = HomeRoutes.of(server);
        // Registered online; it renders above the divider.
        ana = chat.addProfessional("Ana Ruiz", 1, "online");
        ana.setCollegiate_number("28/1234");
        ana.setTitle_html("Médico general");
        // Registered offline; it renders below the divider, at position 2.
        luis = chat.addProfessional("Luis Gil", 2, "offline");
        // One message from the online professional; it shows as the unread count 1 in its row.
        chat.write(ana, "Hola, ¿en qué puedo ayudarte?");
        data = new UserData();
        data.firstName = "Eva";
        data.lastName = "Sanz";
        data.gender = 1L;
        data.birthDate = "1990-03-24";
        // Status 0 keeps the divider between available and unavailable professionals; the premium
        // test sets 2 before seed.
        data.status = 0L;
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** A finished login: the tokens and the chat token in the app's store, the same user on the server. */
    void seed() {
        user = server.addUser("34", "600111222");
        // The server returns the same profile the app is seeded with.
        user.profile.add("userData", StubServer.GSON.toJsonTree(data));
        // App.onCreate writes this once per process, into the store the SDK client (which outlives a test) opened.
        Preferences.sharedPreferences.edit().putLong("helpShown", 1)
                .putBoolean("collegiateNumbersVisibility", FeatureFlags.showCollegiateNumbers).commit();
        // Session token and hash are written through StringUtils.putString into the app's
        // preference store, where the splash reads them.
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        StringUtils.putString(Preferences.sharedPreferences, "hash", user.hash);
        UserSession.instance.setUserToken(user.userToken);
        UserSession.instance.setChatToken(user.chatToken);
        UserSession.instance.userData = data;
    }

    /** Launcher, splash, then the screens the app opens, up to Home with its list loaded. */
    HomeActivity openHome() throws Exception {
        Activity screen = Screens.splash();
        while (!(screen instanceof HomeActivity)) screen = Screens.open(Screens.settle(screen));
        // One more settle so the professionals request has answered and the list is filled.
        Screens.settle(screen);
        return (HomeActivity) screen;
    }

    static ListView list(HomeActivity home) {
        // The professional list's first child is the ListView that holds the rows.
        return (ListView) home.professionalList.getChildAt(0);
    }

    /** Each row of the list rendered as the list renders it: its texts, or "divider". */
    static List<String> rows(HomeActivity home) {
        ListView list = list(home);
        List<String> rows = new ArrayList<>();
        // Each row is rendered fresh with a null convertView, so the current adapter data and
        // preferences are read on every call.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row instanceof DefaultDividerView ? "divider" : texts(row));
        }
        return rows;
    }

    static String texts(View view) {
        // A hidden TextView contributes nothing; a visible one gives its text plus "|", so a row
        // reads like "name|28/1234|1|".
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Creates and binds the holder for the position with the adapter's own view type, then clicks
     * its view without laying out the list.
     */
    static void clickOption(HomeActivity home, int position) {
        RecyclerView options = home.findViewById(R.id.navigationDrawerOptionList);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) options.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(options, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void signedInUserSeesTheProfessionalsSplitByAvailability() throws Exception {
        seed();
        HomeActivity home = openHome();
        List<String> rows = rows(home);
        // One online professional, the divider, then the offline one.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Ana Ruiz|"));
        assertTrue(rows.get(0), rows.get(0).contains("28/1234"));
        // A field whose whole text is 1, matching the one message written in serve.
        assertTrue(rows.get(0), rows.get(0).contains("|1|"));
        assertEquals("divider", rows.get(1));
        assertTrue(rows.get(2), rows.get(2).contains("Luis Gil|"));
        // This helper matches the full path, including its leading slash.
        assertNotNull(LastRequest.of(server, "/api/professionals"));
    }

    @Test
    public void tappingAProfessionalOpensTheRoomWithItsMessages() throws Exception {
        seed();
        HomeActivity home = openHome();
        ListView list = list(home);
        // Tapping row 0 opens the online professional's chat and increments openChatCounter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ana.getHash(), open.getStringExtra(ChatActivity.EXTRA_DOCTOR_HASH));
        assertEquals(1L, Preferences.sharedPreferences.getLong("openChatCounter", 0));
        ChatActivity room = (ChatActivity) Screens.open(open);
        Screens.settle(room);
        assertTrue(Screens.text(room), Screens.text(room).contains("Hola, ¿en qué puedo ayudarte?"));
        // Opening the room clears its pending count and caches its one message.
        assertEquals(0L, ana.getRoom().getPending_messages());
        assertEquals(1, app.core.CacheStore.getMessages(room, ana.getRoom().getId()).size());
    }

    @Test
    public void chatLinkOpensTheChatOfAnOnlineProfessionalOfThatSpeciality() throws Exception {
        seed();
        // A browsable view link that the manifest resolves to the splash screen.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("seldano://app/chat?speciality=1")).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(SplashActivity.class.getName(), handler.name);
        Activity splash = Screens.open(link.setClassName(handler.packageName, handler.name));
        // The splash follows the link to the chat of the online professional with speciality 1.
        Intent open = Screens.settle(splash);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ana.getHash(), open.getStringExtra(ChatActivity.EXTRA_DOCTOR_HASH));
    }

    @Test
    public void tappingAPhotoOpensTheProfessionalsProfile() throws Exception {
        seed();
        HomeActivity home = openHome();
        ListView list = list(home);
        // Position 2 is the offline professional; tapping its photo asks the chat screen to show
        // the profile.
        list.getAdapter().getView(2, null, list).findViewById(R.id.doctor_photo).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(luis.getHash(), open.getStringExtra(ChatActivity.EXTRA_DOCTOR_HASH));
        assertTrue(open.getBooleanExtra(ChatActivity.EXTRA_SHOW_PROFILE, false));
    }

    @Test
    public void menuShowsTheUserAndOpensEachEntry() throws Exception {
        seed();
        HomeActivity home = openHome();
        assertEquals("Eva Sanz", ((TextView) home.findViewById(R.id.userNameLabel)).getText().toString());
        androidx.appcompat.widget.Toolbar bar = home.findViewById(R.id.home_toolbar);
        // Clicks each image button in the toolbar to open the drawer.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        for (int i = 0; i < 20; i++) { // the frames of the opening slide
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Drives the drawer's scroller one frame after each 50 ms looper step, so the slide
            // completes.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        // Positions 1 and 2 open medical history and help; position 0 reloads the list.
        clickOption(home, 1);
        assertEquals("com.seldano.chat.activities.medicalhistory.MedicalHistoryActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickOption(home, 2);
        assertEquals("com.valvivo.chat.activities.HelpActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Added after Home loaded, so only the reload from option 0 shows it as a fourth row.
        chat.addProfessional("Marta Gómez", 3, "online");
        clickOption(home, 0);
        Screens.settle(home);
        assertEquals(4, rows(home).size());
        TextView terms = home.findViewById(R.id.navigationDrawerFooterTermsText);
        ((android.text.Spanned) terms.getText()).getSpans(0, terms.length(), android.text.style.URLSpan.class)[0].onClick(terms);
        assertEquals("https://seldano.com/terminos", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.navigationDrawerFooterContactButton).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The contact button wraps a send intent in a chooser; the recipient comes from a string
        // resource.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.menu_button_text), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        com.valvivo.chat.views.drawer.MenuNavigationDrawer menu = home.findViewById(R.id.home_menu_drawer);
        // Call and messaging contacts both use the number held in the same string resource.
        menu.onClickContactButton(app.core.ContactMethod.CALL, "menu_call");
        assertEquals("tel:" + home.getString(R.string.menu_button_text_1), shadowOf(home).getNextStartedActivity().getDataString());
        menu.onClickContactButton(app.core.ContactMethod.WHATSAPP, "menu_whatsapp");
        assertEquals("https://api.whatsapp.com/send?phone=" + home.getString(R.string.menu_button_text_1),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreadCountIsTheChatClientsCount() throws Exception {
        seed();
        HomeActivity home = openHome();
        // A one-element array so the anonymous listener can record the count; -1 shows no report
        // arrived.
        long[] reported = {-1};
        // A second unread message, from the offline professional, makes two in total.
        chat.write(luis, "Mañana te llamo");
        home.professionalList.setProfessionalListListener(new app.core.ProfessionalClickListener(home) {
            @Override
            public void onUnreadMessageCountChange(long count) {
                reported[0] = count;
            }
        });
        // Settling delivers the count to the listener installed after Home opened.
        Screens.settle(home);
        assertEquals(2, reported[0]);
    }

    @Test
    public void withoutAUserHomeGoesBackToSplash() throws Exception {
        Screens.freshInstall();
        // After freshInstall there is no user, so Home starts the splash and finishes itself.
        Activity home = Screens.open(new Intent(UserSession.instance.context, HomeActivity.class));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void premiumUsersSeeNoDividerAndCollegiateNumbersFollowThePreference() throws Exception {
        // Status 2 drops the divider: two rows for two professionals.
        data.status = 2L;
        seed();
        HomeActivity home = openHome();
        assertEquals(2, rows(home).size());
        assertTrue(rows(home).get(0).contains("28/1234"));
        // The flag is read when a row renders, so re-rendering hides the collegiate number.
        Preferences.sharedPreferences.edit().putBoolean("collegiateNumbersVisibility", false).commit();
        assertFalse(rows(home).get(0).contains("28/1234"));
    }

    @Test
    public void scheduleTextShowsTodaysDisconnectionUnlessOnHolidays() throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        ana.setTimezone("UTC");
        // Disconnection at the current moment in UTC, in the same timezone the professional
        // reports.
        ana.setNext_disconnection_at(format.format(new java.util.Date()));
        seed();
        HomeActivity home = openHome();
        assertTrue(rows(home).get(0), rows(home).get(0).contains("|Disponible hasta las "));
        ana.setOn_holidays(1);
        // With the holiday flag set, a refresh moves the online professional below the divider
        // with no schedule.
        home.professionalList.refresh();
        Screens.settle(home);
        assertEquals("divider", rows(home).get(0)); // on holidays: below the divider, not available
        assertTrue(rows(home).get(1), rows(home).get(1).contains("Ana Ruiz|") && rows(home).get(1).contains("|Horario no disponible|"));
    }

    @Test
    public void bannerIsTheAdaptersUnlessTheUserHasVideoCalls() throws Exception {
        seed();
        HomeActivity home = openHome();
        FrameLayout banner = home.findViewById(R.id.banner);
        // For this user the banner is empty and has no video-call button.
        assertEquals(0, banner.getChildCount());
        assertNull(home.findViewById(R.id.videocall_button));
        data.isFeatureVideoCallPoolEnabled = true;
        FeatureFlags.videoCallEnabled = true;
        // With both the user flag and the app flag on, refreshContent puts the video-call button
        // in the banner.
        home.refreshContent();
        assertNotNull(banner.findViewById(R.id.videocall_button));
    }

    @Test
    public void aProfessionalWithoutAnHtmlTitleShowsTheSpecialityBeforeTheCollegiateNumber() throws Exception {
        luis.setCollegiate_number("28/5678");
        seed();
        HomeActivity home = openHome();
        String row = rows(home).get(2);
        // With no HTML title, the speciality text leads and the collegiate number follows in
        // brackets after a non-breaking space.
        assertTrue(row, row.contains("|speciality 2 (Nº col.\u00a028/5678)|"));
    }

    @Test
    public void theSpecialityBadgeIsAsTallAsTheTitleText() throws Exception {
        seed();
        HomeActivity home = openHome();
        ListView list = list(home);
        ((app.core.DoctorListAdapter) list.getAdapter()).setSpecialityLabel("Cardio");
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.doctor_speciality);
        android.text.style.ImageSpan[] badge = ((android.text.Spanned) title.getText()).getSpans(0, 1, android.text.style.ImageSpan.class);
        assertEquals(1, badge.length);
        int height = badge[0].getDrawable().getBounds().height();
        // The badge's drawable must be at least as tall as the title's text size in pixels.
        assertTrue(height + " px", height >= (int) title.getTextSize());
    }

    @Test
    public void imageDefaultsAreTheOptionsOfTheConfiguredFactory() {
        com.bumptech.glide.request.RequestOptions configured =
                new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.avatar_placeholder);
        // Built with the configured options supplier; the default request options must come from
        // it.
        app.core.AppImageContext images = new app.core.AppImageContext(RuntimeEnvironment.getApplication(), null, null, null,
                () -> configured, new java.util.HashMap<>(), new ArrayList<>(), null, false, android.util.Log.INFO);
        assertEquals(R.drawable.avatar_placeholder, images.getDefaultRequestOptions().getPlaceholderId());
    }

    /** The last request the server received on that path. */
    static class LastRequest {
        /**
         * Matches the full encoded path, leading slash included, and keeps the latest match;
         * unlike the other helpers it takes no lock on the server.
         */
        static okhttp3.mockwebserver.RecordedRequest of(StubServer server, String path) {
            okhttp3.mockwebserver.RecordedRequest found = null;
            for (okhttp3.mockwebserver.RecordedRequest r : server.received) if (r.getRequestUrl().encodedPath().equals(path)) found = r;
            return found;
        }
    }
}
