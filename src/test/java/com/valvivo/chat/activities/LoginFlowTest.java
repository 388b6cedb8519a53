/*
 * Walks the phone-and-SMS login from the app's launch against a StubServer. Each test starts a
 * server with one known user whose DNI is registered in LoginRoutes, resets to a fresh install,
 * and reaches LoginActivity through openLogin. submit fills and sends the login form and returns
 * whichever screen the app then starts. SMS codes come from routes.code, and outcomes are checked
 * on recorded requests, UserSession fields and stored preferences. Every activity opened through
 * open is kept in opened and torn down in stop before the server stops.
 */
package com.valvivo.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DoctorHelper;
import com.google.gson.JsonObject;
import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions;
import app.core.Preferences;
import app.core.UserSession;
import com.alan.esconsultation.R;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.LoginRoutes;
import server.Screens;
import server.StubServer;

/** Phone login and SMS code from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    StubServer server;
    /**
     * Login routes registered on this test's server; they hold the DNI per user and hand out the
     * code issued to each.
     */
    LoginRoutes routes;
    StubServer.User user;
    /**
     * Controllers of every activity opened by open, in opening order; stop pauses, stops and
     * destroys each one.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
        routes = LoginRoutes.of(server);
        user = server.addUser("34", "600111222");
        // Stored in uppercase; tests that type a lowercase letter expect the request to carry this
        // uppercase form.
        routes.dni.put(user, "12345678Z");
        Screens.freshInstall();
    }

    @After
    public void stop() throws Exception {
        // Screens left resumed would keep their SMS receivers in the app-wide broadcast manager.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        // Stopped after the screens are destroyed, so no screen is still resumed when the server
        // goes away.
        server.stop();
    }

    /** Opens the screen as Screens.open does, and closes it after the test. */
    Activity open(Intent intent) throws Exception {
        // Runs setup on the built activity (create, start, resume). The intent must name an
        // explicit component, or getComponent is null and this throws.
        ActivityController<?> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(screen);
        return (Activity) screen.get();
    }

    /** From the launcher through the screens the app opens (closing the pre-login help) to login. */
    LoginActivity openLogin() throws Exception {
        Intent next = Screens.settle(Screens.splash());
        // At most four screens are opened after the splash. Each HelpPreLoginActivity is closed
        // with its button; a null intent or running out of steps falls through to the
        // AssertionError.
        for (int screen = 0; screen < 4 && next != null; screen++) {
            Activity activity = open(next);
            if (activity instanceof LoginActivity) return (LoginActivity) activity;
            if (activity instanceof HelpPreLoginActivity) activity.findViewById(R.id.close_button).performClick();
            // Whatever the current screen starts next becomes the following step, or null if it
            // starts nothing.
            next = Screens.settle(activity);
        }
        throw new AssertionError("the start does not reach login: " + next);
    }

    /** Picks Spain in the code picker, types the number and DNI, ticks the boxes and continues. */
    static Intent submit(LoginActivity login, String phone, String dni) throws Exception {
        // Opens the country-code picker dialog, then taps the first entry whose text contains
        // (+34); if none does, the prefix stays as it was.
        login.findViewById(R.id.mobile_prefix).performClick();
        ListView countries = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().contains("(+34)")) {
                // clickOnItem on the shadow of the same dialog runs its item listener as a tap
                // would.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                break;
            }
        }
        ((EditText) login.findViewById(R.id.mobile_number)).setText(phone);
        ((EditText) login.findViewById(R.id.dni)).setText(dni);
        // Clicks only boxes that are unchecked, so a second submit on the same screen leaves both
        // ticked instead of clearing them.
        for (int box : new int[] {R.id.terms_check, R.id.commercial_check}) {
            if (!((CheckBox) login.findViewById(box)).isChecked()) login.findViewById(box).performClick();
        }
        login.findViewById(R.id.continue_button).performClick();
        // Null when the app stays on login, as it does when the server refuses the number.
        return Screens.settle(login);
    }

    /**
     * Latest request on "/" + path, or null; the scan holds the server's monitor, like the splash
     * test's helper.
     */
    static RecordedRequest last(StubServer server, String path) {
        RecordedRequest found = null;
        synchronized (server) {
            for (RecordedRequest request : server.received) {
                if (request.getRequestUrl().encodedPath().equals("/" + path)) found = request;
            }
        }
        return found;
    }

    /** Home, or the help screen on the first run (the pre-login help counts as shown). */
    static String homeOrFirstRunHelp() {
        // A helpShown value of 1 means Home is next, anything else (default 0) means HelpActivity.
        // Tests call this before settle, so the expectation uses the flag as it stood before the
        // next screen opened.
        return (Preferences.sharedPreferences.getLong("helpShown", 0) == 1 ? HomeActivity.class : HelpActivity.class).getName();
    }

    @Test
    public void phoneLoginAsksForTheCodeOfThatNumber() throws Exception {
        // The DNI is typed with a lowercase z; the request below must carry it uppercased.
        Intent next = submit(openLogin(), "600111222", "12345678z");
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        RecordedRequest sent = last(server, "2/sendverificationcode");
        assertEquals("34", sent.getRequestUrl().queryParameter("prefix"));
        assertEquals("12345678Z", sent.getRequestUrl().queryParameter("dni"));
        assertEquals("android", sent.getRequestUrl().queryParameter("osName"));
        // The server has issued a code for this user.
        assertNotNull(routes.code(user));
        // The number is kept in the session only once the code request succeeds.
        assertEquals("600111222", UserSession.instance.getMobilePhone());
    }

    @Test
    public void phoneLoginShowsWhyTheServerRefused() throws Exception {
        LoginActivity login = openLogin();
        // Known number with a DNI that does not match: nothing starts and the mismatch message is
        // shown.
        assertNull(submit(login, "600111222", "87654321X"));
        TextView error = login.findViewById(R.id.error_number_not_found);
        assertEquals(login.getString(R.string.mobile_error_number_not_match), error.getText().toString());
        // Unknown number: the same error view switches to the no-user message.
        assertNull(submit(login, "600999999", "12345678Z"));
        assertEquals(login.getString(R.string.mobile_error_no_user_found), error.getText().toString());
        // Neither refused attempt stored a phone number in the session.
        assertNull(UserSession.instance.getMobilePhone());
    }

    @Test
    public void loginLinksOpenTheirPages() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.more_info_button).performClick();
        // The more-info button starts a view intent for the URL held in the string resource.
        assertEquals(login.getString(R.string.more_info_url), shadowOf(login).getNextStartedActivity().getDataString());
        login.findViewById(R.id.privacy_button).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.terms_button_2).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCodeSignsTheKnownUserInAndOpensHelpThenHome() throws Exception {
        // A complete profile, so no profile form comes between sign-in and the next screen.
        user.profile = StubServer.GSON.fromJson("{userData:{firstName:'Ana',lastName:'Ruiz',gender:1,"
                + "birthDate:'1990-03-24'}}", JsonObject.class);
        Activity code = open(submit(openLogin(), "600111222", "12345678Z"));
        // Simulates an arriving SMS: a local broadcast on the app's action string whose message
        // begins with the issued code. No code is typed, so the verification screen must act on
        // the broadcast.
        Intent sms = new Intent(code.getString(R.string.local_broadcast_sms_received))
                .putExtra("message", routes.code(user) + " es tu código");
        // Delivered through the app-wide LocalBroadcastManager, where the resumed code screen has
        // registered its receiver.
        LocalBroadcastManager.getInstance(code).sendBroadcast(sms);
        String home = homeOrFirstRunHelp();
        Intent next = Screens.settle(code);
        assertEquals(home, next.getComponent().getClassName());
        assertEquals(user.sessionToken, UserSession.instance.getSessionToken());
        assertEquals(user.userToken, UserSession.instance.getUserToken());
        assertTrue(UserSession.instance.isLoggedIn());
        // The app's secure "global" preferences keep the token encrypted at rest.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("global", 0).getString("sessionToken", "");
        assertTrue(stored, !stored.isEmpty() && !stored.contains(user.sessionToken));
        // The commercial box ticked in submit arrives at code verification as
        // commercialCheck=true.
        assertEquals("true", last(server, "2/checkverificationcode").getRequestUrl().queryParameter("commercialCheck"));
        assertEquals("Ana", UserSession.getCurrentUser().firstName);
    }

    @Test
    public void wrongSmsCodeIsMarkedAndSignsNobodyIn() throws Exception {
        VerificationCodeActivity code = (VerificationCodeActivity) open(submit(openLogin(), "600111222", "12345678Z"));
        // Guarantees a six-digit code that differs from the issued one.
        String wrong = routes.code(user).equals("000000") ? "111111" : "000000";
        // Setting the text is enough for the screen to submit; no button is clicked.
        code.codeField.setText(wrong);
        assertNull(Screens.settle(code));
        // A rejected code turns the field's text statusRed.
        assertEquals(code.getResources().getColor(R.color.statusRed), code.codeField.getCurrentTextColor());
        assertNull(UserSession.instance.getSessionToken());
        code.findViewById(R.id.resend_sms_button).performClick();
        // Resending leads back to the login screen.
        assertEquals(LoginActivity.class.getName(), Screens.settle(code).getComponent().getClassName());
    }

    @Test
    public void incompleteProfileOpensTheFormWhoseSaveTheServerAndTheSessionKeep() throws Exception {
        // lastName is missing and gender is 0, so sign-in leads to the profile form instead of
        // help or Home.
        user.profile = StubServer.GSON.fromJson("{userData:{firstName:'Ana',gender:0,birthDate:'1985-01-02'}}", JsonObject.class);
        VerificationCodeActivity code = (VerificationCodeActivity) open(submit(openLogin(), "600111222", "12345678Z"));
        code.codeField.setText(routes.code(user));
        Activity form = open(Screens.settle(code));
        assertTrue(form instanceof UserInfoFormActivity);
        assertEquals("Ana", ((EditText) form.findViewById(R.id.user_info_form_name_value)).getText().toString());
        AppCompatSpinner gender = form.findViewById(R.id.user_info_form_genre_value);
        // The spinner position is the stored gender plus one: gender 0 shows as position 1, and
        // position 2 chosen below is saved as gender 1.
        assertEquals(1, gender.getSelectedItemPosition());
        TextView birthDate = form.findViewById(R.id.user_info_form_birth_date_date_text_input);
        // Shown as day/month/year; the stored birthDate is year-month-day.
        assertEquals("02/01/1985", birthDate.getText().toString());
        ((EditText) form.findViewById(R.id.user_info_form_last_name_value)).setText("Ruiz");
        gender.setSelection(2);
        form.findViewById(R.id.user_info_form_birth_date_date_text_input).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 1990, 2, 24 is 24 March 1990, shown as 24/03/1990 and
        // saved as 1990-03-24.
        picker.updateDate(1990, 2, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("24/03/1990", birthDate.getText().toString());
        String home = homeOrFirstRunHelp();
        form.findViewById(R.id.user_info_form_save_info_button).performClick();
        assertEquals(home, Screens.settle(form).getComponent().getClassName());
        // Only the path is matched; the request must carry the session token header.
        RecordedRequest put = last(server, "api/white-label/v1/profile");
        assertEquals(user.sessionToken, put.getHeader("sessionToken"));
        // The server's copy of the profile reflects the save.
        JsonObject stored = user.profile.getAsJsonObject("userData");
        assertEquals("Ruiz", stored.get("lastName").getAsString());
        assertEquals(1, stored.get("gender").getAsInt());
        assertEquals("1990-03-24", stored.get("birthDate").getAsString());
        assertEquals("Ruiz", UserSession.getCurrentUser().lastName);
        // With the in-memory profile cleared, getCurrentUser still yields the saved birth date, so
        // the save outlives that field.
        UserSession.instance.userData = null;
        assertEquals("1990-03-24", UserSession.getCurrentUser().birthDate);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logoutEndsTheSessionAndStartsOverAtLogin() throws Exception {
        user.profile = StubServer.GSON.fromJson("{userData:{firstName:'Ana',lastName:'Ruiz',gender:1,"
                + "birthDate:'1990-03-24'}}", JsonObject.class);
        VerificationCodeActivity code = (VerificationCodeActivity) open(submit(openLogin(), "600111222", "12345678Z"));
        code.codeField.setText(routes.code(user));
        Activity home = open(Screens.settle(code));
        // On a first run the help screen comes before Home; closing it and settling opens Home.
        if (home instanceof HelpActivity) {
            home.findViewById(R.id.close_button).performClick();
            home = open(Screens.settle(home));
        }
        // Captured before logout because the server replaces the user's token.
        String session = user.sessionToken;
        RecyclerView options = home.findViewById(R.id.navigationDrawerOptionList);
        // Builds and binds the drawer's logout row directly, using the enum ordinal as the adapter
        // position, instead of laying out and scrolling the list.
        RecyclerView.ViewHolder entry = options.getAdapter().createViewHolder(options, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) options.getAdapter())
                .bindViewHolder(entry, NavigationDrawerOptions.LAUNCH_LOGOUT.ordinal());
        assertEquals(home.getString(R.string.menu_logout), ((TextView) entry.itemView).getText().toString());
        entry.itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Screens.settle(home);
        RecordedRequest logout = last(server, "api/sdk/v3/logout");
        // Logout authenticates only with a bearer header: neither the sessionToken header nor the
        // NO_SESSION_TOKEN header is sent.
        assertEquals("Bearer " + session, logout.getHeader("Authorization"));
        assertNull(logout.getHeader("sessionToken"));
        assertNull(logout.getHeader(DoctorHelper.NO_SESSION_TOKEN));
        // The server rotated the user's token, so the old session no longer matches it.
        assertTrue(!session.equals(user.sessionToken));
        assertNull(UserSession.instance.getSessionToken());
        assertNull(UserSession.getCurrentUser());
        // Passes only if the start leads to login again; otherwise openLogin throws.
        openLogin();
    }
}
