/*
 * Shows one allergy and lets it be created, edited or deleted. An id extra found in the
 * repository's cached allergies opens the screen read-only with that allergy's values, and an id
 * not in the cache closes the screen. With no id the screen opens as an empty editable form. The
 * edit button switches to editable mode; the save button validates the name, then sends a PUT for
 * an existing allergy or a POST for a new one, closing on success and re-enabling the form on
 * failure. Severity lives in the tags of five icons, written by setSeverity and read back by
 * getSeverity.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.Allergy;
import app.core.AllergyCreatedMapper;
import app.core.TitleBar;
import app.core.AllergyUpdatedMapper;
import io.reactivex.schedulers.Schedulers;
import app.core.CancelDeleteListener;
import app.core.BaseActivity;
import app.core.DeleteAllergyListener;
import app.core.DoctorHelper;
import app.core.R;
import io.reactivex.Single;
import app.core.MedicalHistoryRepository;
import app.core.PathJoiner;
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
import com.seldano.chat.data.webservices.entities.ExternalAllergy;

import java.util.Iterator;
import java.util.NoSuchElementException;
import io.reactivex.functions.Consumer;

public class AllergyActivity extends BaseActivity {
	
	/**
	 * Key of the long extra holding the allergy id; AllergiesActivity sets it, and a missing extra
	 * reads as 0, meaning a new allergy.
	 */
	public static final String EXTRA_ALLERGY_ID = "allergy_id";
	
	/**
	 * Null while creating a new allergy and set only by the successful lookup in onCreate; it
	 * decides both PUT versus POST on save and whether delete is shown.
	 */
	public Allergy allergy;
	
	/*   Dialogs   */
	public static void showDeleteConfirmation(AllergyActivity allergyActivity) {
		// The dialog's buttons go to CancelDeleteListener and DeleteAllergyListener, each given
		// this activity; what they do is decided by those classes.
		AlertDialog.Builder alert = new AlertDialog.Builder(allergyActivity);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(R.string.seldano_medical_history_delete_confirmation);
		alert.setNegativeButton(R.string.seldano_medical_history_cancel,
			new CancelDeleteListener(allergyActivity));
		alert.setPositiveButton(R.string.seldano_medical_history_delete,
				new DeleteAllergyListener(allergyActivity));
		
		alert.create().show();
	}
	
	
	/*  Interaction   */
	
	public EditText nameEdit;
	
	public EditText detailsEdit;
	public ImageView severity1Icon;
	public ImageView severity2Icon;
	public ImageView severity3Icon;
	public ImageView severity4Icon;
	public ImageView severity5Icon;
	
	/**
	 * Static entry point used by SeverityClickListener; it only forwards to setSeverity.
	 */
	public static void onSeverityClick(AllergyActivity allergyActivity, Long severity) {
		allergyActivity.setSeverity(severity);
	}
	
	// Marks the icons from 1 up to the given severity; anything outside 1..5 leaves all unmarked.
	public final void setSeverity(Long severity) {
		// Every icon is reset to gray with tag 0 first, because the switch below only marks;
		// without the reset, lowering severity from 5 to 2 would leave icons 3 to 5 marked.
		severity1Icon.setImageResource(R.drawable.mediquo_circle_gray);
		severity1Icon.setTag(0);
		severity2Icon.setImageResource(R.drawable.mediquo_circle_gray);
		severity2Icon.setTag(0);
		severity3Icon.setImageResource(R.drawable.mediquo_circle_gray);
		severity3Icon.setTag(0);
		severity4Icon.setImageResource(R.drawable.mediquo_circle_gray);
		severity4Icon.setTag(0);
		severity5Icon.setImageResource(R.drawable.mediquo_circle_gray);
		severity5Icon.setTag(0);
		
		// The cases have no breaks on purpose: severity 3 enters at case 3 and falls through cases
		// 2 and 1, marking icons 3, 2 and 1; null is treated as 0, which matches no case.
		switch (severity != null ? severity.intValue() : 0) {
			case 5:
				severity5Icon.setImageResource(R.drawable.mediquo_circle_medicalhistory);
				severity5Icon.setTag(1);
			case 4:
				severity4Icon.setImageResource(R.drawable.mediquo_circle_medicalhistory);
				severity4Icon.setTag(1);
			case 3:
				severity3Icon.setImageResource(R.drawable.mediquo_circle_medicalhistory);
				severity3Icon.setTag(1);
			case 2:
				severity2Icon.setImageResource(R.drawable.mediquo_circle_medicalhistory);
				severity2Icon.setTag(1);
			case 1:
				severity1Icon.setImageResource(R.drawable.mediquo_circle_medicalhistory);
				severity1Icon.setTag(1);
		}
	}
	
	// Returns the highest marked severity, or 0 when none is marked.
	public static Long getSeverity(AllergyActivity allergyActivity) {
		// Checks from the top down and stops at the first tag equal to 1, so with icons 1 to 3
		// marked, 5 and 4 fail and 3 is returned. The null checks cover icons whose tag was never
		// set, before setSeverity first runs.
		if (allergyActivity.severity5Icon.getTag() != null && (Integer)allergyActivity.severity5Icon.getTag() == 1) {
			return 5L;
		}
		if (allergyActivity.severity4Icon.getTag() != null && (Integer)allergyActivity.severity4Icon.getTag() == 1) {
			return 4L;
		}
		if (allergyActivity.severity3Icon.getTag() != null && (Integer)allergyActivity.severity3Icon.getTag() == 1) {
			return 3L;
		}
		if (allergyActivity.severity2Icon.getTag() != null && (Integer)allergyActivity.severity2Icon.getTag() == 1) {
			return 2L;
		}
		if (allergyActivity.severity1Icon.getTag() != null && (Integer)allergyActivity.severity1Icon.getTag() == 1) {
			return 1L;
		}
		
		return 0L;
	}
	
	/**
	 * Inner class so each instance reaches its enclosing activity; enableEditing attaches one per
	 * icon with that icon's level, and the read-only path removes them.
	 */
	public class SeverityClickListener implements View.OnClickListener {
		
		public Long severity;
		
		public SeverityClickListener(Long severity) {
			this.severity = severity;
		}
		@Override
		public void onClick(View v) {
			AllergyActivity.onSeverityClick(AllergyActivity.this, severity);
		}
	}
	
	public ImageView editButton;
	public TextView saveButton;
	public AppCompatButton deleteButton;
	
	public static void onEditClick(AllergyActivity allergyActivity) {
		allergyActivity.enableEditing();
	}
	
	public final void enableEditing() {
		editButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
		// Delete is offered only for an allergy that already exists; a new one has nothing to
		// delete.
		deleteButton.setVisibility(allergy != null ? View.VISIBLE : View.GONE);
		
		nameEdit.setClickable(true);
		nameEdit.setCursorVisible(true);
		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		
		detailsEdit.setClickable(true);
		detailsEdit.setCursorVisible(true);
		detailsEdit.setFocusable(true);
		detailsEdit.setFocusableInTouchMode(true);
		
		// Icons become clickable only here; in read-only mode their listeners are null, so
		// severity cannot change.
		severity1Icon.setOnClickListener(new SeverityClickListener(1L));
		severity2Icon.setOnClickListener(new SeverityClickListener(2L));
		severity3Icon.setOnClickListener(new SeverityClickListener(3L));
		severity4Icon.setOnClickListener(new SeverityClickListener(4L));
		severity5Icon.setOnClickListener(new SeverityClickListener(5L));
		
		nameEdit.requestFocus();
	}
	
	@SuppressLint("CheckResult")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		titleBar = new TitleBar(this,
				getString(R.string.seldano_medical_history_allergy_title));
		
		setContentView(R.layout.mediquo_activity_alergy);
		
		editButton = findViewById(R.id.edit_button);
		saveButton = findViewById(R.id.save_button);
		deleteButton = findViewById(R.id.delete_button);
		
		nameEdit = findViewById(R.id.name);
		severity1Icon = findViewById(R.id.severity_1);
		severity2Icon = findViewById(R.id.severity_2);
		severity3Icon = findViewById(R.id.severity_3);
		severity4Icon = findViewById(R.id.severity_4);
		severity5Icon = findViewById(R.id.severity_5);
		detailsEdit = findViewById(R.id.details);
		
		// Defaults to 0 when the extra is absent, which selects the new-allergy branch below.
		long allergyId = getIntent().getLongExtra(EXTRA_ALLERGY_ID, 0);
		
		if (allergyId != 0) {
			
			// Look up the allergy among the ones already loaded by the repository
			Iterator<Allergy> iterator = ((MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository).allergies
					.iterator();
			// A linear search of the repository's cached list takes the first allergy with a
			// matching id; no network call is made here.
			Allergy found = null;
			while (iterator.hasNext()) {
				Allergy candidate = iterator.next();
				if (candidate.id == allergyId) {
					found = candidate;
					break;
				}
			}
			
			(found != null ? Single.just(found)
					: Single.error(new NoSuchElementException("No allergy with id " + allergyId + ".")))
			.subscribe(new Consumer() {
				@Override
				public void accept(Object result) throws Exception {
					// Single.just with no scheduler emits during subscribe, so this runs before
					// onCreate returns and the screen opens read-only with the loaded values.
					Allergy loaded = (Allergy) result;
					allergy = loaded;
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
					
					severity1Icon.setOnClickListener(null);
					severity2Icon.setOnClickListener(null);
					severity3Icon.setOnClickListener(null);
					severity4Icon.setOnClickListener(null);
					severity5Icon.setOnClickListener(null);
					
					nameEdit.setText(loaded.name);
					setSeverity(Long.valueOf(loaded.severity));
					detailsEdit.setText(loaded.details);
				}
			}, new Consumer() {
				@Override
				public void accept(Object error) throws Exception {
					// Reached only when the id was not in the cached list, so the screen closes.
					finish();
				}
			});
			
		} else {
			// A new allergy starts at severity 3, icons 1 to 3 marked, with the form already
			// editable.
			setSeverity(3L);
			enableEditing();
		}
	
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllergyActivity.onEditClick(AllergyActivity.this);
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Clears the required-field error that the save handler sets, once the name has
				// any text.
				if (!TextUtils.isEmpty(nameEdit.getText())) {
					TextInputLayout nameInput = findViewById(R.id.name_input);
					nameInput.setErrorEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextInputLayout nameInput = findViewById(R.id.name_input);
				
				// An empty name shows the required error and sends nothing.
				if (TextUtils.isEmpty(AllergyActivity.this.nameEdit.getText())) {
					nameInput.setErrorEnabled(true);
					nameInput.setError(AllergyActivity.this.getString(R.string.seldano_medical_history_required));
					
				} else if (AllergyActivity.this.detailsEdit.getText().length() > 255){
					// Details longer than 255 characters are not saved
				} else {
					// Both are enabled again only on failure, because success leaves the screen.
					nameInput.setEnabled(false);
					saveButton.setEnabled(false);
					
					if (allergy != null) {
						// These writes go to a copy that shadows the field. The repository's allergies
						// list takes the server's allergy only once the request succeeds.
						Allergy allergy = new Allergy(AllergyActivity.this.allergy.id, "", 0L, null);
						// The copy keeps only the id from the loaded allergy; name, severity and
						// details come from the current form.
						allergy.name = AllergyActivity.this.nameEdit.getText().toString();
						allergy.severity = AllergyActivity.getSeverity(AllergyActivity.this);
						allergy.details = AllergyActivity.this.detailsEdit.getText().toString();
						
						MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
						MedicalHistoryApi api = repository.api;
						String authorization = PathJoiner.newBuilder("Bearer ")
								.append(DoctorHelper.instance.getSession().getJwt()).toString();
						// The user hash from the repository's session goes into the
						// ExternalAllergy alongside the edited values; its remaining four fields
						// are passed as null.
						String userId = repository.doctorHelper.getSession().getUserHash();
						// The id is passed both as its own argument and inside the
						// ExternalAllergy; AllergyUpdatedMapper gets the repository and the edited
						// copy.
						api.putAllergy(authorization, allergy.id,
								new ExternalAllergy(allergy.id, allergy.name, allergy.severity,
										allergy.details, userId, null, null, null, null))
						.map(new AllergyUpdatedMapper(repository, allergy))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer() {
							@Override
							public void accept(Object result) throws Exception {
								// On success the screen closes through onBackPressed.
								AllergyActivity.this.onBackPressed();
							}
						}, new Consumer() {
							@Override
							public void accept(Object error) throws Exception {
								// The screen stays open with the edits, so the user can save
								// again.
								Toast.makeText(AllergyActivity.this, "Ha ocurrido un error, no se ha podido guardar el elemento.", Toast.LENGTH_SHORT).show();
								nameInput.setEnabled(true);
								saveButton.setEnabled(true);
							}
						});
						
					} else {
						String name = AllergyActivity.this.nameEdit.getText().toString();
						// Severity goes out as text: a level of 3 is sent as "3".
						long severity = AllergyActivity.getSeverity(AllergyActivity.this);
						String details = AllergyActivity.this.detailsEdit.getText().toString();
						MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
						// A new allergy is posted as name, severity and details with the bearer
						// token, mapped through AllergyCreatedMapper with the repository, then
						// handled on the main thread like the update.
						repository.api.postAllergy(PathJoiner.newBuilder("Bearer ")
								.append(DoctorHelper.instance.getSession().getJwt()).toString(), name,
								String.valueOf(severity), details)
						.map(new AllergyCreatedMapper(repository))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer() {
							@Override
							public void accept(Object result) throws Exception {
								// Closes the screen after a successful create, as the update path
								// does.
								AllergyActivity.this.onBackPressed();
							}
						}, new Consumer() {
							@Override
							public void accept(Object error) throws Exception {
								Toast.makeText(AllergyActivity.this, "Ha ocurrido un error, no se ha podido guardar el elemento.", Toast.LENGTH_SHORT).show();
								// Re-enables the form so the user can retry without retyping.
								nameInput.setEnabled(true);
								saveButton.setEnabled(true);
							}
						});
					}
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting always goes through the confirmation dialog first.
				AllergyActivity.showDeleteConfirmation(AllergyActivity.this);
			}
		});
	}
}
