/*
 * Puts a medication's name in the row's name field and its posology in the details field of the
 * shared medical history row.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the medications list: name and posology.
 */
public class MedicationsAdapter extends MedicalHistoryListAdapter<Medication> {
    public final ArrayList<Medication> medications;

    public MedicationsAdapter(Context context) {
        // Hands one new list both to the base adapter and to medications, so refilling
        // medications, as MedicationsSuccessConsumer does, changes the rows shown.
        this(context, new ArrayList<>());
    }

    private MedicationsAdapter(Context context, ArrayList<Medication> medications) {
        super(context, medications);
        this.medications = medications;
    }

    @Override
    protected void bind(Medication medication, TextView name, TextView details) {
        name.setText(medication.name);
        details.setText(medication.posology);
    }
}
