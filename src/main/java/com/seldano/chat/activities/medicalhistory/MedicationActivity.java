/*
 * Shows one medication for viewing, editing, creating or deleting. A nonzero "medication_id" extra
 * selects an entry from the repository's in-memory medications list and shows it read-only until
 * the edit button calls enableEditing; without it the form opens editable for a new entry. Save
 * runs validate, then sends a PUT for an existing medication or a POST for a new one and maps the
 * response through an action that receives the repository. On success it goes back, and on failure
 * it shows a toast. Delete is offered only while editing an existing entry and goes through a
 * confirmation dialog.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.R;
import app.core.UpdateMedicationAction;
import app.core.MedicalHistoryRepository;
import app.core.DoctorHelper;
import app.core.Medication;
import io.reactivex.schedulers.Schedulers;
import app.core.TitleBar;
import app.core.PostMedicationAction;
import app.core.CancelDeleteListener;
import app.core.ConfirmDeleteListener;
import app.core.BaseActivity;
import app.core.PathJoiner;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputLayout;
import com.seldano.chat.data.webservices.endpoints.MedicalHistoryApi;
import com.seldano.chat.data.webservices.entities.ExternalMedication;

import java.util.Iterator;
import java.util.NoSuchElementException;
import io.reactivex.functions.Consumer;

public class MedicationActivity extends BaseActivity {

    public EditText details;
    public ImageView editButton;
    public AppCompatButton deleteButton;
    public TextView saveButton;
    /**
     * Stays null for a new entry, and that null switches save between POST and PUT and hides
     * delete.
     */
    public Medication medication;
    public EditText posology;
    public EditText name;

    /**
     * Flags each empty required field on its TextInputLayout, then reads those flags back to
     * decide. Details is limited to 255 characters, but an overlong value only fails the check and
     * shows no message. Example: name "Aspirin" with posology empty sets the posology error and
     * returns false. Both fields filled with 256 characters of details also returns false, and no
     * error is shown.
     */
    public static boolean validate(MedicationActivity medicationActivity) {
        TextInputLayout nameInput = medicationActivity.findViewById(R.id.name_input);
        TextInputLayout posologyInput = medicationActivity.findViewById(R.id.posology_input);
        if (TextUtils.isEmpty(medicationActivity.name.getText())) {
            nameInput.setErrorEnabled(true);
            nameInput.setError(medicationActivity.getString(R.string.seldano_medical_history_required));
        } else {
            nameInput.setErrorEnabled(false);
        }
        if (TextUtils.isEmpty(medicationActivity.posology.getText())) {
            posologyInput.setErrorEnabled(true);
            posologyInput.setError(medicationActivity.getString(R.string.seldano_medical_history_required));
        } else {
            posologyInput.setErrorEnabled(false);
        }
        boolean hasError = nameInput.isErrorEnabled() || posologyInput.isErrorEnabled() || medicationActivity.details.getText().length() >
                255;
        return !hasError;
    }

    /**
     * Static entry point used by the edit button listener; it only forwards to enableEditing.
     */
    public static void startEditing(MedicationActivity medicationActivity) {
        medicationActivity.enableEditing();
    }

    /**
     * Builds a one-off dialog. What each button does is decided by CancelDeleteListener and
     * ConfirmDeleteListener, which receive this activity.
     */
    public static void showDeleteConfirmation(MedicationActivity medicationActivity) {

        AlertDialog.Builder alert = new AlertDialog.Builder(medicationActivity);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setMessage(R.string.seldano_medical_history_delete_confirmation);
        alert.setNegativeButton(R.string.seldano_medical_history_cancel, new CancelDeleteListener(medicationActivity));
        alert.setPositiveButton(R.string.seldano_medical_history_delete, new ConfirmDeleteListener(medicationActivity));
        alert.create().show();
    }

    /**
     * Reverses the read-only state set when an existing medication loads: save is shown, edit is
     * hidden, and all three fields become clickable, focusable and show a cursor. Delete appears
     * only when medication is set, so a new entry cannot be deleted.
     */
    public final void enableEditing() {
        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(medication != null ? View.VISIBLE : View.GONE);
        name.setClickable(true);
        name.setCursorVisible(true);
        name.setFocusable(true);
        name.setFocusableInTouchMode(true);
        posology.setClickable(true);
        posology.setCursorVisible(true);
        posology.setFocusable(true);
        posology.setFocusableInTouchMode(true);
        details.setClickable(true);
        details.setCursorVisible(true);
        details.setFocusable(true);
        details.setFocusableInTouchMode(true);
        // Focus goes to name so typing starts at the first required field.
        name.requestFocus();
    }

    /**
     * CheckResult is suppressed because the Disposables returned by the subscribe calls below are
     * not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new TitleBar(this,
                getString(R.string.seldano_medical_history_medication_title));
        setContentView(R.layout.mediquo_activity_medication);
        editButton = findViewById(R.id.edit_button);
        saveButton = findViewById(R.id.save_button);
        deleteButton = findViewById(R.id.delete_button);
        name = findViewById(R.id.name);
        posology = findViewById(R.id.posology);
        details = findViewById(R.id.details);
        // 0 is both the default and the marker for a new entry, so an extra of 0 opens an empty
        // editable form.
        long id = getIntent().getLongExtra("medication_id", 0);
        if (id != 0) {
            // The repository's medications list is read directly, with no network call.
            MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
            Iterator<Medication> iterator = repository.medications.iterator();
            Medication found = null;
            // Linear search that stops at the first medication whose id matches, so any later
            // duplicates are ignored.
            while (iterator.hasNext()) {
                Medication candidate = iterator.next();
                if (candidate.id == id) {
                    found = candidate;
                    break;
                }
            }
            (found != null ? Single.just(found)
                    : Single.error(new NoSuchElementException("No medication with id " + id + ".")))
                    .subscribe(new Consumer() {
                @Override
                public void accept(Object object) throws Exception {
                    Medication medication = (Medication) object;
                    // Storing the match makes later saves a PUT and lets enableEditing show
                    // delete.
                    MedicationActivity.this.medication = medication;
                    editButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    // Locks the three fields until edit is pressed.
                    name.setClickable(false);
                    name.setCursorVisible(false);
                    name.setFocusable(false);
                    name.setFocusableInTouchMode(false);
                    posology.setClickable(false);
                    posology.setCursorVisible(false);
                    posology.setFocusable(false);
                    posology.setFocusableInTouchMode(false);
                    details.setClickable(false);
                    details.setCursorVisible(false);
                    details.setFocusable(false);
                    details.setFocusableInTouchMode(false);
                    name.setText(medication.name);
                    posology.setText(medication.posology);
                    details.setText(medication.details);
                }
            }, new Consumer() {
                @Override
                public void accept(Object object) throws Exception {
                    MedicationActivity.this.finish();
                }
            });
        } else {
            enableEditing();
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditing(MedicationActivity.this);
            }
        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error as soon as the field has text. Emptying the field again does
                // not restore the error; only validate on save does.
                if (!TextUtils.isEmpty(name.getText())) {
                    TextInputLayout nameInput = findViewById(R.id.name_input);
                    nameInput.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        posology.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for posology: typing clears the error, and only validate sets it.
                if (!TextUtils.isEmpty(posology.getText())) {
                    TextInputLayout posologyInput = findViewById(R.id.posology_input);
                    posologyInput.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input stops here, and validate has already marked the empty fields.
                if (!validate(MedicationActivity.this)) {
                    return;
                }
                if (medication != null) {
                    // The edits go to a copy that shadows the field, so the repository's
                    // medications change only once the request succeeds.
                    Medication medication = new Medication(MedicationActivity.this.medication.id, "", "", "");
                    medication.name = name.getText().toString();
                    medication.posology = posology.getText().toString();
                    medication.details = details.getText().toString();
                    MedicalHistoryRepository medicalHistoryRepository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
                    MedicalHistoryApi api = medicalHistoryRepository.api;
                    // The header is "Bearer " followed by the session JWT from
                    // DoctorHelper.instance. The user hash comes from the repository's own
                    // doctorHelper.
                    String authorization = PathJoiner.newBuilder("Bearer ")
                            .append(DoctorHelper.instance.getSession().getJwt()).toString();
                    String userId = medicalHistoryRepository.doctorHelper.getSession().getUserHash();
                    // The id goes both in the path argument and in the body. The response and the
                    // edited copy are handed to UpdateMedicationAction in map on the io thread.
                    // Callbacks run on the main thread because they touch the UI.
                    api.putMedication(authorization, medication.id,
                            new ExternalMedication(medication.id, medication.name,
                                    medication.posology, medication.details, userId))
                            .map(new UpdateMedicationAction(medicalHistoryRepository, medication))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object object) throws Exception {
                                    // Success leaves the screen.
                                    onBackPressed();
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object object) throws Exception {
                                    // Failure keeps the screen open with the edits.
                                    Toast.makeText(MedicationActivity.this, "Ha ocurrido un error, no se ha podido guardar el elemento.", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    String nameString = name.getText().toString();
                    String posologyString = posology.getText().toString();
                    String detailsString = details.getText().toString();
                    MedicalHistoryRepository repository =
                            (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
                    MedicalHistoryApi api = repository.api;
                    String authorization = PathJoiner.newBuilder("Bearer ")
                            .append(DoctorHelper.instance.getSession().getJwt()).toString();
                    String userId = repository.doctorHelper.getSession().getUserHash();
                    // A new entry is sent with id 0L, the same value this screen treats as no id,
                    // built from the field texts read above.
                    api.postMedication(authorization,
                            new ExternalMedication(0L, nameString, posologyString, detailsString, userId))
                            .map(new PostMedicationAction(repository))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object object) throws Exception {
                                    onBackPressed();
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object object) throws Exception {
                                    // Same toast as the update path. On error, map is skipped, so
                                    // the repository is not changed.
                                    Toast.makeText(MedicationActivity.this, "Ha ocurrido un error, no se ha podido guardar el elemento.", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for confirmation here; the button is visible only for an existing
                // medication in edit mode.
                showDeleteConfirmation(MedicationActivity.this);
            }
        });
    }
}
