/*
 * Binds Disease rows for the shared medical-history list adapter, whose base class supplies the
 * name and details views.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the diseases list: name, and details when there are any.
 */
public class DiseasesAdapter extends MedicalHistoryListAdapter<Disease> {
    public final ArrayList<Disease> diseases;

    public DiseasesAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * One list object is handed to the base adapter and also kept in the diseases field.
     */
    private DiseasesAdapter(Context context, ArrayList<Disease> diseases) {
        super(context, diseases);
        this.diseases = diseases;
    }

    @Override
    protected void bind(Disease disease, TextView name, TextView details) {
        name.setText(disease.name);
        details.setText(disease.details);
        // Empty details collapse, leaving the name alone.
        details.setVisibility(disease.details.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
