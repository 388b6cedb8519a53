/*
 * Builds the medical history menu. It reads the cached setup, turns its options into one
 * visibility flag per MedicalHistoryVisibilityOptions constant, and passes that map to the list
 * adapter. Taps on the first four list positions open the allergies, diseases, medications or
 * documents screen, and the documents screen also gets the map. Creation ends by throwing when no
 * client instance exists.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.R;
import app.core.CacheStore;
import app.core.MedicalHistoryAdapter;
import app.core.TitleBar;
import app.core.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.seldano.chat.SeldaNoClient;
import com.seldano.chat.activities.medicalhistory.documents.MyDocumentsActivity;
import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions;
import com.seldano.chat.domain.entities.Options;
import com.seldano.chat.domain.entities.Setup;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu of the medical history
 */
public class MedicalHistoryActivity extends BaseActivity {

    /**
     * Filled in onCreate with one entry per enum constant. The same map instance goes to the
     * adapter and to MyDocumentsActivity.
     */
    public Map<MedicalHistoryVisibilityOptions, Boolean> visibilityOptions = new HashMap<>();
    public TitleBar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = new TitleBar(this,
                getString(R.string.seldano_medical_history_title));
        // Also assigns the inherited titleBar, so both fields refer to one title bar, and toolbar
        // is non-null from here on.
        titleBar = toolbar;
        setContentView(R.layout.mediquo_activity_medical_history);

        // A null setup is allowed here, because the guard below turns it into hidden sections.
        Setup setup = CacheStore.getSetup(this);
        Options options = null;

        // If the setup, its medical history or its options are missing, options stays null and
        // sections 3 to 5 all become false.
        if (setup != null && setup.getMedicalHistory() != null && setup.getMedicalHistory().getOptions() != null) {
            options = setup.getMedicalHistory().getOptions();
        }

        // Sections from ordinal 3 on depend on the setup options; the others keep the previous value
        boolean visible = true;
        // The loop runs in ordinal order and visible starts true, so ordinals 0 to 2 are always
        // true, and any constant after ordinal 5 copies the value given to ordinal 5.
        for (MedicalHistoryVisibilityOptions currentVisibilityOption : MedicalHistoryVisibilityOptions.values()) {
            // Only ordinals 3, 4 and 5 change visible. For example, options with reports true,
            // derivations false and prescription true give those ordinals true, false and true.
            switch (currentVisibilityOption.ordinal()) {
                case 3:
                    visible = (options != null ? options.getHasMedicalReports() : false);
                    break;
                case 4:
                    visible = (options != null ? options.getHasMedicalDerivations() : false);
                    break;
                case 5:
                    visible = (options != null ? options.getHasPrescription() : false);
                    break;
            }
            visibilityOptions.put(currentVisibilityOption, visible);
        }

        MedicalHistoryAdapter adapter = new MedicalHistoryAdapter(this, visibilityOptions);
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // i is the row position, and only positions 0 to 3 are handled, so any other position does
        // nothing.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            switch (i) {
                case 0: {
                    Intent intent = new Intent(MedicalHistoryActivity.this,
                            AllergiesActivity.class);
                    // REORDER_TO_FRONT brings an already running instance of the target screen
                    // forward instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(MedicalHistoryActivity.this,
                            DiseasesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold);
                    break;
                }
                case 2: {
                    Intent intent = new Intent(MedicalHistoryActivity.this,
                            MedicationsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold);
                    break;
                }
                case 3: {
                    // The documents screen is started through its companion factory and receives
                    // the whole visibility map, not a single flag.
                    MyDocumentsActivity.Companion.newInstance(this, visibilityOptions);
                    break;
                }
            }
        });

        // Requires an initialised client instance
        if (toolbar != null && SeldaNoClient.Companion.getInstance() == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Loads nothing, because the menu is built entirely in onCreate from the cached setup.
     */
    @Override
    public void loadData() {
    }
}
