/*
 * Shows one medical-history disease and lets the user create, edit or delete it through the
 * repository's remote API. When the intent carries a nonzero "disease_id", onCreate finds that
 * disease in the repository's already loaded list and fills the fields read-only; the edit button
 * then calls enterEditMode, which unlocks the fields and wires the date pickers. Without an id the
 * screen opens straight in edit mode for a new disease. Dates travel as "yyyy-MM-dd" strings kept
 * in each date field's tag by setDate, which also sets the two Calendar fields that showDatePicker
 * uses as start values and bounds. Save and delete requests run on the io scheduler and leave the
 * screen on success.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.BaseActivity;
import app.core.DiseaseCreateMapper;
import app.core.DoctorHelper;
import app.core.Disease;
import app.core.DiseaseUpdateMapper;
import app.core.R;
import io.reactivex.schedulers.Schedulers;
import app.core.MedicalHistoryRepository;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.DiseaseDeletedHandler;
import app.core.TitleBar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputLayout;
import com.seldano.chat.data.webservices.entities.ExternalDisease;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * The Disposables returned by the subscribe calls below are not kept, and this annotation stops
 * lint from flagging each of them.
 */
@SuppressLint("CheckResult")
public class DiseaseActivity extends BaseActivity {

    public ImageView editButton;
    public TextView saveButton;
    public EditText nameEdit;
    public EditText detailsEdit;

    public RelativeLayout diagnosisDateButton;
    public EditText diagnosisDate;

    public RelativeLayout resolutionDateButton;
    public EditText resolutionDate;

    /**
     * Hold the last diagnosis and resolution dates set through setDate or the picker, null until
     * then; showDatePicker opens on them and uses each as the other's bound.
     */
    public Calendar diagnosisCalendar = null;
    public Calendar resolutionCalendar = null;

    public AppCompatButton deleteButton;

    /**
     * The disease being shown, or null when a new one is being created; this decides whether save
     * sends a PUT or a POST and whether delete is offered.
     */
    public Disease disease;

    /**
     * Makes both text fields editable and lets a tap on either the date row or the date field open
     * its picker. Delete is shown only when an existing disease is loaded, which is what lets the
     * delete handler read disease.id. The read-only setup in onCreate reverses these same
     * settings.
     */
    public final void enterEditMode(){
        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(disease!=null ? View.VISIBLE : View.GONE);
        nameEdit.setClickable(true);
        nameEdit.setCursorVisible(true);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        detailsEdit.setClickable(true);
        detailsEdit.setCursorVisible(true);
        detailsEdit.setFocusable(true);
        detailsEdit.setFocusableInTouchMode(true);
        diagnosisDateButton.setOnClickListener(view -> showDatePicker(true));
        diagnosisDate.setOnClickListener(view -> showDatePicker(true));
        resolutionDateButton.setOnClickListener(view -> showDatePicker(false));
        resolutionDate.setOnClickListener(view -> showDatePicker(false));
        nameEdit.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new TitleBar(this, getString(R.string.seldano_medical_history_disease_title));
        setContentView(R.layout.mediquo_activity_disease);

        this.editButton = findViewById(R.id.edit_button);
        this.saveButton = findViewById(R.id.save_button);
        this.nameEdit = findViewById(R.id.name);
        this.detailsEdit = findViewById(R.id.details);
        this.diagnosisDateButton = findViewById(R.id.diagnosis_date_button);
        this.diagnosisDate = findViewById(R.id.diagnosis_date);
        this.resolutionDateButton = findViewById(R.id.resolution_date_button);
        this.resolutionDate = findViewById(R.id.resolution_date);
        this.deleteButton = findViewById(R.id.delete_button);

        // Zero, the default when the extra is absent, means a new disease.
        long id = getIntent().getLongExtra("disease_id", 0);
        if (id != 0) {
            // Look the disease up among the ones already loaded by the repository
            Disease found = null;
            // Only the repository's in-memory list is searched here, so a disease that list does
            // not hold is not found.
            for (Disease candidate : ((MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository).diseases) {
                if (candidate.id == id) {
                    found = candidate;
                    break;
                }
            }
            (found != null ? Single.just(found)
                    : Single.<Disease>error(new NoSuchElementException("No disease with id " + id + ".")))
                    .subscribe(disease -> {
                        // With no scheduler set, this runs at once on the calling thread, before
                        // the listeners below are attached; an id missing from the list goes to
                        // the error consumer instead, which closes the screen.
                        this.disease = disease;
                        editButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        nameEdit.setClickable(false);
                        nameEdit.setCursorVisible(false);
                        nameEdit.setFocusable(false);
                        nameEdit.setFocusableInTouchMode(false);
                        detailsEdit.setClickable(false);
                        detailsEdit.setCursorVisible(false);
                        detailsEdit.setFocusable(false);
                        detailsEdit.setFocusableInTouchMode(false);
                        diagnosisDateButton.setOnClickListener(null);
                        diagnosisDate.setOnClickListener(null);
                        resolutionDateButton.setOnClickListener(null);
                        resolutionDate.setOnClickListener(null);
                        nameEdit.setText(disease.name);
                        detailsEdit.setText(disease.details);
                        // A null date becomes an empty string, which setDate ignores because it
                        // splits into one part rather than three, so that field gets no tag.
                        setDate(true, diagnosisDate, disease.diagnosisDate==null?"":disease.diagnosisDate);
                        setDate(false, resolutionDate, disease.resolutionDate==null?"":disease.resolutionDate);
                    }, throwable -> finish());
        }
        else enterEditMode();

        // The edit button is visible only in read-only mode, so this only ever switches an
        // existing disease into editing.
        editButton.setOnClickListener(view -> enterEditMode());

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the required-name error as soon as the name is non-empty again.
                if (!TextUtils.isEmpty(nameEdit.getText()))
                    ((TextInputLayout) findViewById(R.id.name_input)).setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        diagnosisDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears any error on the diagnosis date input once the field holds text.
                if (!TextUtils.isEmpty(diagnosisDate.getText()))
                    ((TextInputLayout) findViewById(R.id.diagnosis_date_input)).setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        saveButton.setOnClickListener(view -> {
            TextInputLayout nameInput = findViewById(R.id.name_input);
            // The name input's error state doubles as the validity flag read by the next check.
            if (TextUtils.isEmpty(nameEdit.getText())) {
                nameInput.setErrorEnabled(true);
                nameInput.setError(getString(R.string.seldano_medical_history_required));
            } else nameInput.setErrorEnabled(false);
            // Details longer than 255 characters stop the save without any message.
            if (!nameInput.isErrorEnabled() && detailsEdit.getText().length()<=255) {
                // An existing disease is edited on a copy that shadows the field, so the
                // repository's diseases change only once the PUT succeeds.
                if (disease != null) {
                    Disease disease = new Disease(this.disease.id, "", "", null, null);
                    disease.name = nameEdit.getText().toString();
                    disease.details = detailsEdit.getText().toString();
                    // The tags hold the "yyyy-MM-dd" string stored by setDate, or null when no
                    // date was ever set.
                    disease.diagnosisDate = (String) diagnosisDate.getTag();
                    disease.resolutionDate = (String) resolutionDate.getTag();
                    MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
                    // The session JWT goes in a bearer Authorization header, and the user hash
                    // goes in the request body.
                    String authorization = "Bearer " + DoctorHelper.instance.getSession().getJwt();
                    String userHash = repository.doctorHelper.getSession().getUserHash();
                    // DiseaseUpdateMapper receives the response together with the repository and
                    // the edited copy; on success the screen goes back, and on failure a toast
                    // shows and the edits stay on screen.
                    repository.api.putDisease(authorization, disease.id,
                            new ExternalDisease(disease.id, disease.name, disease.details, disease.diagnosisDate,
                                    disease.resolutionDate, userHash, null, null))
                            .map(new DiseaseUpdateMapper(repository, disease))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(saved -> onBackPressed(), throwable -> Toast.makeText(this, "Ha ocurrido un error, no se ha podido guardar el elemento.", Toast.LENGTH_SHORT).show());
                } else {
                    // Same fields as an update, but the request body carries id 0L because no
                    // disease exists yet.
                    String name = nameEdit.getText().toString();
                    String details = detailsEdit.getText().toString();
                    String diagnosisDate = (String) DiseaseActivity.this.diagnosisDate.getTag();
                    String resolutionDate = (String) DiseaseActivity.this.resolutionDate.getTag();
                    MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
                    String authorization = "Bearer " + DoctorHelper.instance.getSession().getJwt();
                    String userHash = repository.doctorHelper.getSession().getUserHash();
                    // DiseaseCreateMapper gets the response with the repository; the outcome is
                    // handled as for an update.
                    repository.api.postDisease(authorization,
                            new ExternalDisease(0L, name, details, diagnosisDate, resolutionDate, userHash, null, null))
                            .map(new DiseaseCreateMapper(repository))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(disease -> onBackPressed(), (Throwable throwable) -> Toast.makeText(this, "Ha ocurrido un error, no se ha podido guardar el elemento.", Toast.LENGTH_SHORT).show());
                }
            }
        });

        deleteButton.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.seldano_medical_history_delete_confirmation);
            builder.setNegativeButton(R.string.seldano_medical_history_cancel,
                    (dialogInterface, i) -> dialogInterface.dismiss());
            builder.setPositiveButton(R.string.seldano_medical_history_delete,
                    (dialogInterface, i) -> {
                        MedicalHistoryRepository repository =
                                (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
                        // disease is non-null here, because the delete button is visible only
                        // while an existing disease is being edited.
                        long diseaseId = disease.id;
                        // DiseaseDeletedHandler runs only when the DELETE completes, and before
                        // observeOn moves the result to the main thread.
                        repository.api.deleteDisease("Bearer " + DoctorHelper.instance.getSession().getJwt(),
                                diseaseId)
                                .doOnComplete(new DiseaseDeletedHandler(repository, diseaseId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> onBackPressed(), throwable -> Toast.makeText(this, "Ha ocurrido un error, no se ha podido eliminar el elemento.", Toast.LENGTH_SHORT).show());
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    /**
     * Opens a picker for the diagnosis date when diagnosis is true, otherwise for the resolution
     * date, starting on that date if it is set and on today if not.
     */
    public final void showDatePicker(boolean diagnosis) {
        final Calendar dateSelected = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        if (diagnosis) {
            if (diagnosisCalendar != null) {
                currentDate = diagnosisCalendar;
            }
        } else {
            if (resolutionCalendar != null) {
                currentDate = resolutionCalendar;
            }
        }
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the values go straight
        // into dateSelected.
        DatePickerDialog datePicker = new DatePickerDialog(DiseaseActivity.this, (view, year, month, day) -> {
            dateSelected.set(Calendar.YEAR, year);
            dateSelected.set(Calendar.MONTH, month);
            dateSelected.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            if (diagnosis) {
                diagnosisCalendar = dateSelected;
                try {
                    // setDate parses the string again and replaces diagnosisCalendar with a new
                    // Calendar, so the field does not keep dateSelected.
                    setDate(true, diagnosisDate, sdf.format(diagnosisCalendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // This compares against the resolution date from before this pick: if the stored
                // diagnosis lies after it, the diagnosis is set to the newly chosen date as well.
                if (diagnosisCalendar != null && resolutionCalendar != null
                        && diagnosisCalendar.getTimeInMillis() > resolutionCalendar.getTimeInMillis()) {
                    diagnosisCalendar = dateSelected;
                    try {
                        setDate(true, diagnosisDate, sdf.format(diagnosisCalendar.getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                resolutionCalendar = dateSelected;
                try {
                    setDate(false, resolutionDate, sdf.format(resolutionCalendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        // The diagnosis cannot be later than the resolution date, or than now when there is no
        // resolution date.
        if (diagnosis) {
            long maxDate = Calendar.getInstance().getTimeInMillis();
            if (resolutionCalendar != null)
                maxDate = resolutionCalendar.getTimeInMillis();
            dateSelected.add(Calendar.YEAR, 0);
            datePicker.getDatePicker().setMaxDate(maxDate);
        } else {
            // The resolution date gets a lower bound only when a diagnosis exists, and its upper
            // bound is now unless the diagnosis is later. For example, a diagnosis ten days back
            // allows any date from then until now, while a diagnosis ahead of now makes both
            // bounds that same instant.
            long minDate = Calendar.getInstance().getTimeInMillis();
            if (diagnosisCalendar != null) {
                minDate = diagnosisCalendar.getTimeInMillis();
                datePicker.getDatePicker().setMinDate(minDate);
            }
            long maxDate = Math.max(minDate, Calendar.getInstance().getTimeInMillis());
            datePicker.getDatePicker().setMaxDate(maxDate);
            dateSelected.add(Calendar.YEAR, 0);
        }
        datePicker.show();
    }

    /**
     * Expects a "yyyy-MM-dd" string; anything that does not split on "-" into exactly three parts,
     * such as the empty string, leaves the view, tag and calendars unchanged. Otherwise it parses
     * the string into a new Calendar for the chosen field and shows the localized prefix with the
     * date as dd/MM/yyyy. A three-part string the format cannot parse throws ParseException to the
     * caller.
     */
    public final void setDate(boolean diagnosis, EditText view, String date) throws ParseException {
        if (date.split("-").length == 3) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            if (diagnosis) {
                diagnosisCalendar = Calendar.getInstance();
                diagnosisCalendar.setTime(sdf.parse(date));
            } else {
                resolutionCalendar = Calendar.getInstance();
                resolutionCalendar.setTime(sdf.parse(date));
            }
            String prefix = "";
            if (diagnosis)
                prefix = getString(R.string.seldano_medical_history_disease_diagnosis_date_prefix);
            else
                prefix = getString(R.string.seldano_medical_history_disease_resolution_date_prefix);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            if (diagnosis)
                view.setText(prefix + " " + displayFormat.format(diagnosisCalendar.getTime()));
            else
                view.setText(prefix + " " + displayFormat.format(resolutionCalendar.getTime()));
            // The tag keeps the unformatted input string, which the save handler reads back and
            // sends.
            view.setTag(date);
        }
    }

}
