/*
 * Shows the signed-in user's medications in a list, opens a detail screen for a tapped entry, and
 * opens the medication form from either add button. onCreate sets up the title bar, the layout,
 * the list adapter and the click handlers. loadData requests the medications with the session's
 * bearer token and user hash, and MedicationsMapper converts the response on the io scheduler.
 * MedicationsSuccessConsumer or MedicationsErrorConsumer then receives the result on the main
 * thread. Item clicks read the adapter's medications list, so rows are matched to that list by
 * position.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.R;
import app.core.BaseActivity;
import app.core.DoctorHelper;
import app.core.DoctorNavigator;
import app.core.Medication;
import app.core.MedicalHistoryRepository;
import app.core.MedicalHistoryTitleBar;
import app.core.MedicationsAdapter;
import app.core.MedicationsErrorConsumer;
import app.core.MedicationsMapper;
import app.core.MedicationsSuccessConsumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MedicationsActivity extends BaseActivity {

    public ListView listView;
    public MedicationsAdapter medicationsAdapter;
    public boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // titleBar is not declared here, so this assigns a field inherited from BaseActivity.
        titleBar = new MedicalHistoryTitleBar(this, getString(R.string.seldano_medical_history_medications));
        setContentView(R.layout.mediquo_activity_medications);

        medicationsAdapter = new MedicationsAdapter(this);
        listView = findViewById(R.id.listview);
        listView.setAdapter(medicationsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Medication> medications = medicationsAdapter.medications;
                // The clicked position is used directly as an index into the adapter's list, which
                // assumes each list row corresponds one-to-one to an element of that list.
                Medication medication = medications != null ? medications.get(position) : null;
                long medicationId = medication.id;
                Intent intent = new Intent(MedicationsActivity.this, MedicationActivity.class);
                // The detail screen gets only the medication's long id under the key
                // "medication_id", not the Medication object itself.
                intent.putExtra("medication_id", medicationId);
                // With REORDER_TO_FRONT, a MedicationActivity already in the task is brought
                // forward rather than a second instance being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // The new screen slides in from the right while the current one is held in place.
                overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold);
            }
        });

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorNavigator.openMedicationForm(MedicationsActivity.this);
            }
        });
        // Does the same thing as add_button, so both buttons lead to the same form.
        findViewById(R.id.add_button_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorNavigator.openMedicationForm(MedicationsActivity.this);
            }
        });
    }

    @Override
    public void loadData() {
        MedicalHistoryRepository medicalHistoryRepository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
        // The session JWT is sent in the standard "Bearer <token>" authorization form.
        String token = "Bearer " + DoctorHelper.instance.getSession().getJwt();
        // The request and mapping run off the main thread, and the consumers run on the main
        // thread so they can update views. The three trailing arguments are always passed as null
        // here.
        medicalHistoryRepository.api.getMedications(token, medicalHistoryRepository.doctorHelper.getSession().getUserHash(), null, null, null)
                .map(new MedicationsMapper(medicalHistoryRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MedicationsSuccessConsumer(this), new MedicationsErrorConsumer(this));
    }
}
