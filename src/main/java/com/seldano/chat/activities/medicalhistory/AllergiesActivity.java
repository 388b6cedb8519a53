/*
 * Lists allergies from the medical history repository and opens a detail screen for one when its
 * row is tapped, passing its id as an extra. Two add buttons lead to the add flow through
 * DoctorNavigator. loadData fetches the list from the API with the session's bearer token and maps
 * it through AllergyListMapper. It then hands results or errors, on the main thread, to callbacks
 * built with this activity.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.AllergyListAdapter;
import app.core.AllergiesLoadErrorCallback;
import app.core.AllergiesLoadedCallback;
import app.core.Allergy;
import app.core.AllergyListMapper;
import app.core.R;
import app.core.BaseActivity;
import app.core.DoctorHelper;
import app.core.DoctorNavigator;
import io.reactivex.schedulers.Schedulers;
import app.core.MedicalHistoryRepository;
import app.core.MedicalHistoryTitleBar;
import app.core.PathJoiner;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class AllergiesActivity extends BaseActivity {
	
	public ListView listView;
	public AllergyListAdapter adapter;
	
	public boolean loadPending;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		
		titleBar = new MedicalHistoryTitleBar(this,
				getString(R.string.seldano_medical_history_allergies));

		setContentView(R.layout.mediquo_activity_allergies);
		
		// The adapter holds the allergies list that the click handler reads by row position.
		adapter = new AllergyListAdapter(this);
		
		listView = findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AllergiesActivity activity = AllergiesActivity.this;
				ArrayList<Allergy> allergies = activity.adapter.allergies;
				// Row positions index straight into the adapter's list, so the tapped row's id is
				// what AllergyActivity searches for in the repository's cached allergies.
				long allergyId = (allergies != null ? allergies.get(position) : null).id;
				Intent intent = new Intent(activity, AllergyActivity.class);
				intent.putExtra(AllergyActivity.EXTRA_ALLERGY_ID, allergyId);
				// REORDER_TO_FRONT brings an already running AllergyActivity forward instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold);
			}
		});
		
		findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DoctorNavigator.openAddAllergy(AllergiesActivity.this);
			}
		});
		
		findViewById(R.id.add_button_empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same action as add_button.
				DoctorNavigator.openAddAllergy(AllergiesActivity.this);
			}
		});
	}
	
	@Override
	public void loadData() {
		MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
		// The Authorization value is "Bearer " joined with the session JWT; the request runs on
		// the io scheduler and both callbacks run on the main thread.
		repository.api.getAllergies(PathJoiner.newBuilder("Bearer ")
				.append(DoctorHelper.instance.getSession().getJwt()).toString())
		.map(new AllergyListMapper(repository))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new AllergiesLoadedCallback(this), new AllergiesLoadErrorCallback(this));
	}
	
}
