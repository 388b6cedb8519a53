/*
 * Robolectric tests of the medical history flow against an in-process stub HTTP server. Each test
 * signs a user in by writing tokens into preferences, starts the app from the splash screen and
 * opens the medical history from the drawer. It then drives the screens by clicking views and
 * dialog buttons. Requests answer on other threads, so the helpers poll the main looper until a
 * condition holds. Results are checked both on screen and in the records the stub server kept.
 * Started activities are taken from the application's queue one at a time, so older entries are
 * drained before each tap.
 */
package com.seldano.chat.activities.medicalhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.BaseActivity;
import app.core.CacheStore;
import app.core.DoctorHelper;
import app.core.Preferences;
import app.core.R;
import app.core.UserSession;
import app.core.StringUtils;
import com.google.gson.JsonObject;
import com.google.android.material.textfield.TextInputLayout;
import com.seldano.chat.activities.medicalhistory.documents.MyDocumentsActivity;
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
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
import org.robolectric.shadows.ShadowToast;
import server.MedicalHistoryRoutes;
import server.Screens;
import server.StubServer;

/** The medical history from the drawer's entry, for a signed-in user, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryTest {
    /**
     * The default time zone and locale are saved so that stop can undo the tests that change them.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Locale locale = Locale.getDefault();
    /**
     * A fresh stub server per test, started in serve and stopped in stop.
     */
    StubServer server;
    StubServer.User user;
    MedicalHistoryRoutes history;

    @Before
    public void serve() throws Exception {
        server = StubServer.start();
        history = server.medicalHistory;
        // The single user every request of the test acts for.
        user = server.addUser("34", "600111222");
        // The app's process-wide singletons outlive a test's application; give them this one, as a
        // fresh process would.
        UserSession.instance.context = RuntimeEnvironment.getApplication();
        // DoctorHelper.instance is replaced with one bound to this test's application, keeping the
        // environment and API key of the previous instance.
        DoctorHelper helper = DoctorHelper.instance;
        DoctorHelper.instance = new DoctorHelper(RuntimeEnvironment.getApplication(), helper.environment, helper.apiKey);
        // A finished login: the tokens and the user hash in the app's preferences.
        Preferences.sharedPreferences.edit().clear().commit();
        StringUtils.putString(Preferences.sharedPreferences, "sessionToken", user.sessionToken);
        StringUtils.putString(Preferences.sharedPreferences, "userToken", user.userToken);
        StringUtils.putString(Preferences.sharedPreferences, "hash", user.hash);
        // The chat token goes through UserSession rather than straight into the preferences.
        UserSession.instance.setChatToken(user.chatToken);
    }

    @After
    public void stop() throws Exception {
        // @After runs even when a test fails, so the zone and locale always come back.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        server.stop();
    }

    /** Lets the main looper and the HTTP threads run until the condition holds (at most ~6 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Each round advances the main looper by 20 ms and then sleeps 20 ms of real time,
            // giving the server threads time to answer.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // Failing instead of returning keeps a test from going on in a state it never reached.
        fail("timed out");
    }

    /** The next activity the app starts. */
    static Intent next() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since Java lambdas can
        // only capture effectively final locals.
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call of next consumes one
        // start.
        until(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    static void drain() {
        // Empties the queue of started activities, so the next call of next sees only what the
        // coming action starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the cast to T is unchecked; it holds
        // only if the caller expects that type.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible in turn, as a launch would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** App start with the server's setup options (cached from 2/setup), then the drawer's entry. */
    MedicalHistoryActivity menu(boolean reports, boolean referrals, boolean prescriptions) throws Exception {
        // The three flags go into the stub's setup answer under medicalHistory.options, before the
        // splash screen asks for it.
        JsonObject options = new JsonObject();
        options.addProperty("hasMedicalReports", reports);
        options.addProperty("hasMedicalDerivations", referrals);
        options.addProperty("hasPrescription", prescriptions);
        JsonObject medicalHistory = new JsonObject();
        medicalHistory.add("options", options);
        server.setup.add("medicalHistory", medicalHistory);
        Activity splash = Screens.splash();
        // Waits for the splash screen to start its next screen; by then the setup must be cached,
        // as the assertion checks.
        next();
        assertNotNull(CacheStore.getSetup(splash));
        // The drawer's action is called directly on the splash activity, and the intent it starts
        // is then opened as its own controller.
        BaseActivity.Companion.openMedicalHistory(splash);
        return (MedicalHistoryActivity) open(next()).get();
    }

    /** Taps a row of the screen's list and returns the screen that opens. */
    static <T extends Activity> ActivityController<T> tap(Activity screen, int position) throws Exception {
        // Older starts are drained first, so next returns the screen this tap opens.
        drain();
        shadowOf((ListView) screen.findViewById(R.id.listview)).performItemClick(position);
        return open(next());
    }

    static final String SAVE_FAILED = "Ha ocurrido un error, no se ha podido guardar el elemento.";

    /** The server turns down every further request of that method and path (a failure of its own). */
    void failing(String method, String path) {
        // Replaces the stub's handler for that method and path with one that answers 503 with an
        // error body.
        server.route(method, path, (request, url) -> StubServer.json(503, StubServer.error("unavailable")));
    }

    static app.core.MedicalHistoryRepository repository() {
        // The cast exposes the repository's cached lists, so tests can compare the app's copy with
        // the server's.
        return (app.core.MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
    }

    static int rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /** Saves the form and waits until the screen closes; the list screen then comes back. */
    static void save(Activity form, ActivityController<?> list) throws Exception {
        form.findViewById(R.id.save_button).performClick();
        // Waits for the form to finish, which only happens once the server has answered the save.
        until(form::isFinishing);
        // Pausing and resuming the list controller replays its return to the foreground, so the
        // list screen runs its resume path again.
        list.pause().resume();
    }

    static void confirmDelete(Activity form) {
        // Delete is only reachable in edit mode, so edit is tapped first; the confirm dialog's
        // positive button then sends the delete.
        form.findViewById(R.id.edit_button).performClick();
        form.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text of the snackbar the screen shows, or "". */
    static String snackbar(Activity screen) {
        View text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        // Absent until a snackbar is shown, so "" means no snackbar yet.
        return text == null ? "" : ((android.widget.TextView) text).getText().toString();
    }

    static int icon(View row, int id) {
        // The resource id the drawable was created from, so a severity dot can be told filled or
        // grey by id.
        return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    RecordedRequest last(String method, String pathStart) {
        RecordedRequest found = null;
        for (RecordedRequest r : server.received)
            if (r.getMethod().equals(method) && r.getPath().startsWith("/" + pathStart)) found = r;
        return found;
    }

    /** The rows of the My documents screen (laid out) after its options loaded. */
    static RecyclerView documentRows(Activity documents, int count) throws InterruptedException {
        RecyclerView list = documents.findViewById(R.id.documentOptionsList);
        // Waits for laid-out child views rather than adapter items, so that getChildAt has a view
        // to click.
        until(() -> list.getChildCount() == count);
        return list;
    }

    /** My documents (its report row needs the video-call permission stored at login), then a row's screen. */
    ActivityController<? extends Activity> document(int row, int rowCount) throws Exception {
        // The flag the report row needs, written before the menu opens so that My documents reads
        // it when it is created.
        Preferences.sharedPreferences.edit().putBoolean("user_permission_granted", true).commit();
        // Row 3 of the menu is My documents.
        Activity documents = tap(menu(true, true, true), 3).get();
        drain();
        documentRows(documents, rowCount).getChildAt(row).performClick();
        return open(next());
    }

    @Test
    public void menuRowsComeFromTheCachedSetupAndOpenTheirScreens() throws Exception {
        // Only referrals are enabled in the setup.
        MedicalHistoryActivity menu = menu(false, true, false);
        assertEquals(4, rows(menu));
        assertEquals("Alergias\nEnfermedades\nMedicación\nMis documentos\nHistorial médico\n", Screens.text(menu));
        assertTrue(tap(menu, 0).get() instanceof AllergiesActivity);
        assertTrue(tap(menu, 1).get() instanceof DiseasesActivity);
        assertTrue(tap(menu, 2).get() instanceof MedicationsActivity);
        Activity documents = tap(menu, 3).get();
        assertTrue(documents instanceof MyDocumentsActivity);
        // With only referrals enabled, the documents screen shows one row.
        assertEquals(1, documentRows(documents, 1).getChildCount());
    }

    @Test
    public void myDocumentsListsEachRowOnceAfterTheDeviceTurns() throws Exception {
        Preferences.sharedPreferences.edit().putBoolean("user_permission_granted", true).commit();
        ActivityController<? extends Activity> documents = tap(menu(true, true, true), 3);
        documentRows(documents.get(), 3);
        // The screen is recreated as on a rotation, while its first load may still be running.
        documents.recreate();
        RecyclerView list = documents.get().findViewById(R.id.documentOptionsList);
        until(() -> list.getAdapter().getItemCount() >= 3);
        // After three items appear, more real and looper time passes, so a late second load would
        // push the count above three.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void menuWithoutCachedSetupOffersOnlyTheUsersOwnRecords() throws Exception {
        MedicalHistoryActivity cached = menu(true, true, true);
        // Removing the cached setup makes the reopened menu fall back to three rows, with
        // prescriptions hidden.
        CacheStore.removeCache(cached, "setup");
        BaseActivity.Companion.openMedicalHistory(cached);
        MedicalHistoryActivity menu = (MedicalHistoryActivity) open(next()).get();
        assertEquals(3, rows(menu));
        assertFalse(menu.visibilityOptions.get(com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions.prescriptions));
    }

    @Test
    public void diseaseIsAddedWithItsDatesEditedAndDeletedAfterConfirming() throws Exception {
        // Row 1 is the diseases list. It starts empty, so the empty-state add button is the one
        // shown.
        ActivityController<DiseasesActivity> list = tap(menu(false, false, false), 1);
        until(() -> list.get().loaded);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.add_button_empty).getVisibility());
        drain();
        list.get().findViewById(R.id.add_button_empty).performClick();
        DiseaseActivity form = (DiseaseActivity) open(next()).get();
        type(form, R.id.name, "Asma");
        type(form, R.id.details, "Leve");
        form.findViewById(R.id.diagnosis_date_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month in updateDate is zero-based, so 4 is the fifth month, shown and sent as 05.
        picker.updateDate(2020, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Diagnóstico: 17/05/2020", form.diagnosisDate.getText().toString());
        save(form, list);
        // The server copy keeps the date in year-month-day order and the user's hash under
        // userHash.
        JsonObject stored = history.of(user).diseases.get(0);
        assertEquals("2020-05-17", stored.get("diagnosisDate").getAsString());
        assertEquals(user.hash, stored.get("userHash").getAsString());
        until(() -> rows(list.get()) == 1);
        assertTrue(Screens.text(list.get()).contains("Asma\nLeve\n"));

        // The saved row opens with its name filled in; editing the name then updates the server
        // record in place.
        form = (DiseaseActivity) tap(list.get(), 0).get();
        assertEquals("Asma", form.nameEdit.getText().toString());
        form.findViewById(R.id.edit_button).performClick();
        type(form, R.id.name, "Asma alérgica");
        save(form, list);
        assertEquals("Asma alérgica", history.of(user).diseases.get(0).get("name").getAsString());
        until(() -> Screens.text(list.get()).contains("Asma alérgica"));

        form = (DiseaseActivity) tap(list.get(), 0).get();
        // The confirmed delete empties the server's list, and the list screen reaches zero rows
        // after its resume.
        confirmDelete(form);
        until(form::isFinishing);
        assertTrue(history.of(user).diseases.isEmpty());
        list.pause().resume();
        until(() -> rows(list.get()) == 0);
    }

    @Test
    public void diseaseNeedsANameAndAtMost255CharactersOfDetails() throws Exception {
        ActivityController<DiseasesActivity> list = tap(menu(false, false, false), 1);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        DiseaseActivity form = (DiseaseActivity) open(next()).get();
        // Saving with no name shows the required-field error and sends no POST.
        form.findViewById(R.id.save_button).performClick();
        assertEquals("Campo obligatorio", ((TextInputLayout) form.findViewById(R.id.name_input)).getError().toString());
        // The looper runs for 200 ms, so any posted finish or request would have had time to
        // happen.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(form.isFinishing());
        assertNull(last("POST", "api/v1/medical-history/diseases"));
        type(form, R.id.name, "Gota");
        type(form, R.id.details, "x".repeat(256));
        // 256 characters are typed but the field keeps 255, so the cap is in the input and 255
        // characters reach the server.
        assertEquals(255, form.detailsEdit.getText().length());
        save(form, list);
        assertEquals(255, history.of(user).diseases.get(0).get("description").getAsString().length());
    }

    @Test
    public void allergyIsAddedWithSeverityEditedAndDeleted() throws Exception {
        ActivityController<AllergiesActivity> list = tap(menu(false, false, false), 0);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        AllergyActivity form = (AllergyActivity) open(next()).get();
        // A new allergy starts at severity 3.
        assertEquals(Long.valueOf(3), AllergyActivity.getSeverity(form));
        type(form, R.id.name, "Penicilina");
        save(form, list);
        // The body is form-encoded in this key order, and an empty detail is sent as an empty
        // description.
        assertEquals("name=Penicilina&severity=3&description=", last("POST", "api/v1/medical-history/allergies").getBody().readUtf8());
        until(() -> rows(list.get()) == 1);
        ListView rows = list.get().findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        // With severity 3, dot 3 is filled and dot 4 is grey.
        assertEquals(R.drawable.mediquo_circle_medicalhistory, icon(row, R.id.severity_3));
        assertEquals(R.drawable.mediquo_circle_gray, icon(row, R.id.severity_4));

        form = (AllergyActivity) tap(list.get(), 0).get();
        // Before edit mode, tapping a severity button does nothing, and the value stays 3.
        form.findViewById(R.id.severity_5).performClick();
        assertEquals(Long.valueOf(3), AllergyActivity.getSeverity(form));
        form.findViewById(R.id.edit_button).performClick();
        form.findViewById(R.id.severity_5).performClick();
        type(form, R.id.details, "Urticaria");
        save(form, list);
        JsonObject stored = history.of(user).allergies.get(0);
        assertEquals(5, stored.get("severity").getAsInt());
        assertEquals("Urticaria", stored.get("description").getAsString());

        // Waits until the reloaded list item has severity 5, so the form opens with the saved
        // data.
        until(() -> ((app.core.Allergy) ((ListView) list.get().findViewById(R.id.listview)).getAdapter().getItem(0)).severity == 5);
        form = (AllergyActivity) tap(list.get(), 0).get();
        confirmDelete(form);
        until(form::isFinishing);
        assertTrue(history.of(user).allergies.isEmpty());
    }

    @Test
    public void medicationIsAddedEditedAndDeleted() throws Exception {
        ActivityController<MedicationsActivity> list = tap(menu(false, false, false), 2);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        MedicationActivity form = (MedicationActivity) open(next()).get();
        type(form, R.id.name, "Ibuprofeno");
        type(form, R.id.posology, "600 mg cada 8 h");
        save(form, list);
        // Medications store the user's hash under userId, not under userHash as diseases do.
        assertEquals(user.hash, history.of(user).medications.get(0).get("userId").getAsString());
        until(() -> rows(list.get()) == 1);

        form = (MedicationActivity) tap(list.get(), 0).get();
        assertEquals("600 mg cada 8 h", form.posology.getText().toString());
        form.findViewById(R.id.edit_button).performClick();
        type(form, R.id.posology, "400 mg cada 8 h");
        save(form, list);
        assertEquals("400 mg cada 8 h", history.of(user).medications.get(0).get("posology").getAsString());

        until(() -> ((app.core.Medication) ((ListView) list.get().findViewById(R.id.listview)).getAdapter().getItem(0)).posology.startsWith("400"));
        form = (MedicationActivity) tap(list.get(), 0).get();
        confirmDelete(form);
        until(form::isFinishing);
        assertTrue(history.of(user).medications.isEmpty());
        // Deleting also empties the app's cached medications, not only the server's list.
        assertTrue(((app.core.MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository).medications.isEmpty());
    }

    @Test
    public void medicationNeedsNameAndPosology() throws Exception {
        ActivityController<MedicationsActivity> list = tap(menu(false, false, false), 2);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        MedicationActivity form = (MedicationActivity) open(next()).get();
        type(form, R.id.name, "Ibuprofeno");
        form.findViewById(R.id.save_button).performClick();
        // Only the empty posology field is flagged; the filled name shows no error.
        assertFalse(((TextInputLayout) form.findViewById(R.id.name_input)).isErrorEnabled());
        assertEquals("Campo obligatorio", ((TextInputLayout) form.findViewById(R.id.posology_input)).getError().toString());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(form.isFinishing());
        assertNull(last("POST", "api/v1/medical-history/medications"));
    }

    @Test
    public void cancellingTheConfirmKeepsTheRecordAndAFailedDeleteSaysSo() throws Exception {
        ActivityController<AllergiesActivity> list = tap(menu(false, false, false), 0);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        AllergyActivity form = (AllergyActivity) open(next()).get();
        type(form, R.id.name, "Polen");
        save(form, list);
        until(() -> rows(list.get()) == 1);
        form = (AllergyActivity) tap(list.get(), 0).get();
        form.findViewById(R.id.edit_button).performClick();
        form.findViewById(R.id.delete_button).performClick();
        // The confirm dialog's negative button sends no DELETE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(last("DELETE", "api/v1/medical-history/allergies"));
        // Removing the stub's route for that id leaves the delete without a handler, so it does
        // not succeed.
        server.routes.remove("DELETE api/v1/medical-history/allergies/" + form.allergy.id);
        form.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A failed delete shows a toast and keeps the form open.
        until(() -> ShadowToast.getLatestToast() != null);
        assertFalse(form.isFinishing());
    }

    @Test
    public void reportsListTheirProfessionalAndDownloadThePdf() throws Exception {
        // addReport returns the JSON it stored, whose pdf_url the download must use.
        JsonObject report = history.addReport(user, "2026-02-03T10:15:00+0000", "Dra. Ana Gil", "Cardiología");
        // Row 0 of My documents is the reports screen.
        Activity reports = document(0, 3).get();
        until(() -> rows(reports) == 1);
        String text = Screens.text(reports);
        assertTrue(text, text.contains("Dra. Ana Gil · Cardiología"));
        shadowOf((ListView) reports.findViewById(R.id.listview)).performItemClick(0);
        DownloadManager downloads = (DownloadManager) reports.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping the report hands exactly one request to DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // When slot 0 of the shadow holds no request, slot 1 is read instead.
        if (request == null) request = shadowOf(downloads).getRequest(1);
        assertEquals(report.get("pdf_url").getAsString(), shadowOf(request).getUri().toString());
        // The file is saved under the name report.pdf.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/report.pdf"));
    }

    @Test
    public void referralsOfEachTypeOpenTheirFile() throws Exception {
        // One referral of each type is added; item 1 of the list is the diagnostic one, added
        // second.
        history.addReferral(user, "therapeutic_procedures", "Fisioterapia");
        history.addReferral(user, "diagnostic_procedures", "Resonancia");
        JsonObject consult = history.addReferral(user, "interconsultation", "Dermatología");
        ReferralsActivity referrals = (ReferralsActivity) document(1, 3).get();
        until(() -> referrals.getAdapter().getItemCount() == 3);
        assertEquals(app.core.ReferralType.diagnostic_procedures, referrals.getAdapter().differ.currentList.get(1).getType());
        RecyclerView list = referrals.findViewById(R.id.documents_activity_recyclerview);
        until(() -> list.getChildCount() == 3);
        drain();
        list.getChildAt(2).performClick();
        Intent chooser = next();
        // The row opens a chooser around a view intent for the referral's url, titled with the
        // referral's name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(consult.get("url").getAsString(), view.getDataString());
        assertEquals("Dermatología", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void prescriptionIsSavedToDownloadsUnderTheNameOfItsDate() throws Exception {
        // In UTC the stored time shows as 10:15 on any machine; stop restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        history.setPrescription(user, "2026-02-03T10:15:00+00:00");
        MedicalPrescriptionActivity screen = (MedicalPrescriptionActivity) document(2, 3).get();
        View download = screen.findViewById(R.id.medicalPrescriptionDownloadButton);
        until(download::isEnabled);
        // The date is shown as day, month and two-digit year, without zero padding.
        assertTrue(Screens.text(screen).contains("Actualizada el 3/2/26 a las 10:15"));
        download.performClick();
        until(() -> snackbar(screen).equals("Documento guardado en Descargas"));
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // The file name uses the same date and time fields joined with hyphens, and the file goes
        // through MediaStore as a PDF.
        assertEquals("receta-3-2-26-10:15.pdf", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("application/pdf", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The PDF was fetched from prescriptions/<hash>.pdf on the stub.
        assertNotNull(last("GET", "prescriptions/" + user.hash + ".pdf"));
    }

    @Test
    public void withoutAPrescriptionTheScreenSaysWhyAndOffersNoDownload() throws Exception {
        MedicalPrescriptionActivity screen = (MedicalPrescriptionActivity) document(2, 3).get();
        // With no prescription stored, the server's 404 reaches the snackbar text, and the
        // download button stays disabled.
        until(() -> snackbar(screen).contains("404"));
        assertFalse(screen.findViewById(R.id.medicalPrescriptionDownloadButton).isEnabled());
    }

    @Test
    public void aFailedAllergyUpdateKeepsTheFormOpenAndTheListAsSaved() throws Exception {
        ActivityController<AllergiesActivity> list = tap(menu(false, false, false), 0);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        AllergyActivity form = (AllergyActivity) open(next()).get();
        type(form, R.id.name, "Polen");
        save(form, list);
        until(() -> rows(list.get()) == 1);
        form = (AllergyActivity) tap(list.get(), 0).get();
        // Only the PUT for this allergy fails; other requests still reach the stub's normal
        // routes.
        failing("PUT", "api/v1/medical-history/allergies/" + form.allergy.id);
        form.findViewById(R.id.edit_button).performClick();
        type(form, R.id.name, "Polen de olivo");
        form.findViewById(R.id.save_button).performClick();
        until(() -> SAVE_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // After the failure the save button is enabled again, so the user can retry.
        assertTrue(form.saveButton.isEnabled());
        // The app's cached list and the server both keep the name as it was last saved.
        assertEquals("Polen", repository().allergies.get(0).name);
        assertEquals("Polen", history.of(user).allergies.get(0).get("name").getAsString());
    }

    @Test
    public void aFailedDiseaseUpdateOrDeleteKeepsTheFormOpenAndTheListAsSaved() throws Exception {
        ActivityController<DiseasesActivity> list = tap(menu(false, false, false), 1);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        DiseaseActivity form = (DiseaseActivity) open(next()).get();
        type(form, R.id.name, "Asma");
        save(form, list);
        until(() -> rows(list.get()) == 1);
        form = (DiseaseActivity) tap(list.get(), 0).get();
        failing("PUT", "api/v1/medical-history/diseases/" + form.disease.id);
        // Both the update and the delete of this disease are set to fail.
        failing("DELETE", "api/v1/medical-history/diseases/" + form.disease.id);
        form.findViewById(R.id.edit_button).performClick();
        type(form, R.id.name, "Asma alérgica");
        form.findViewById(R.id.save_button).performClick();
        until(() -> SAVE_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("Asma", repository().diseases.get(0).name);
        confirmDelete(form);
        // The failed delete has its own toast text, checked here by a word it contains.
        until(() -> ShadowToast.getTextOfLatestToast().contains("eliminar"));
        assertFalse(form.isFinishing());
        // The server still holds the record after the failed delete.
        assertEquals(1, history.of(user).diseases.size());
    }

    @Test
    public void aFailedMedicationUpdateKeepsTheFormOpenAndTheListAsSaved() throws Exception {
        ActivityController<MedicationsActivity> list = tap(menu(false, false, false), 2);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        MedicationActivity form = (MedicationActivity) open(next()).get();
        type(form, R.id.name, "Ibuprofeno");
        type(form, R.id.posology, "600 mg cada 8 h");
        save(form, list);
        until(() -> rows(list.get()) == 1);
        form = (MedicationActivity) tap(list.get(), 0).get();
        failing("PUT", "api/v1/medical-history/medications/" + form.medication.id);
        form.findViewById(R.id.edit_button).performClick();
        type(form, R.id.posology, "400 mg cada 8 h");
        form.findViewById(R.id.save_button).performClick();
        until(() -> SAVE_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The app's cache keeps the old posology after the failed PUT.
        assertEquals("600 mg cada 8 h", repository().medications.get(0).posology);
    }

    @Test
    public void aDiseaseDatePickedOnADeviceWithNativeDigitsIsSentInLatinDigits() throws Exception {
        ActivityController<DiseasesActivity> list = tap(menu(false, false, false), 1);
        drain();
        list.get().findViewById(R.id.add_button).performClick();
        DiseaseActivity form = (DiseaseActivity) open(next()).get();
        // The locale changes after the form opens, to one whose native digits are not Latin; the
        // date must still be sent with ASCII digits.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        type(form, R.id.name, "Asma");
        form.findViewById(R.id.diagnosis_date_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        save(form, list);
        assertEquals("2020-05-17", history.of(user).diseases.get(0).get("diagnosisDate").getAsString());
    }

    @Test
    public void myDocumentsAndThePrescriptionOpenFromAContextThatIsNoActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both factories get the application context, not an activity, and each must still start
        // its screen.
        MyDocumentsActivity.newInstance(app, new HashMap<>());
        assertEquals(MyDocumentsActivity.class.getName(), next().getComponent().getClassName());
        MedicalPrescriptionActivity.newInstance(app);
        assertEquals(MedicalPrescriptionActivity.class.getName(), next().getComponent().getClassName());
    }
}
