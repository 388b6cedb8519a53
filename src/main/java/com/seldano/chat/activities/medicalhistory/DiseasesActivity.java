/*
 * Lists the user's medical-history diseases and opens the detail screen for one of them or for a
 * new one. loadData fetches the list with the session's JWT, maps it through DiseaseListMapper
 * with the repository, and passes the result to LoadSuccess or LoadError on the main thread.
 * Tapping a row passes that disease's id to DiseaseActivity, which looks it up in the repository's
 * loaded diseases.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.BaseActivity;
import app.core.DiseaseListMapper;
import app.core.DiseasesAdapter;
import app.core.Disease;
import app.core.DoctorHelper;
import app.core.DoctorNavigator;
import app.core.R;
import app.core.LoadError;
import app.core.LoadSuccess;
import io.reactivex.schedulers.Schedulers;
import app.core.MedicalHistoryRepository;
import app.core.MedicalHistoryTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DiseasesActivity extends BaseActivity {

    public DiseasesAdapter adapter;
    public ListView listView;
    public boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new MedicalHistoryTitleBar(this, getString(R.string.seldano_medical_history_diseases));
        setContentView(R.layout.mediquo_activity_diseases);

        adapter = new DiseasesAdapter(this);
        listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long identifier) {
                // The row position indexes straight into the adapter's diseases list.
                Disease disease = adapter.diseases != null ? adapter.diseases.get(position) : null;
                long id = disease.id;
                Intent intent = new Intent(DiseasesActivity.this, DiseaseActivity.class);
                // DiseaseActivity treats 0 as a new disease and closes itself when the id is not
                // in the repository's list.
                intent.putExtra("disease_id", id);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing DiseaseActivity forward
                // instead of starting another.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold);
            }
        });
        // The add button and its copy in the empty state both open the new-disease screen.
        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoctorNavigator.openNewDisease(DiseasesActivity.this);
            }
        });
        findViewById(R.id.add_button_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoctorNavigator.openNewDisease(DiseasesActivity.this);
            }
        });
    }

    /**
     * Overrides BaseActivity's loadData: the request runs on the io scheduler, and the result or
     * error is delivered on the main thread to LoadSuccess or LoadError, each given this activity.
     */
    @Override
    public void loadData() {
        MedicalHistoryRepository repository = (MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository;
        repository.api.getDiseases("Bearer " + DoctorHelper.instance.getSession().getJwt())
                .map(new DiseaseListMapper(repository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadSuccess(this), new LoadError(this));
    }

}
