package app.core;

import android.view.View;

import com.seldano.chat.activities.medicalhistory.MedicationsActivity;

import java.util.List;
import io.reactivex.functions.Consumer;

/**
 * Shows the loaded list: fills the adapter, and for an empty list shows the add button of the
 * empty state instead of the list.
 */
public final class MedicationsSuccessConsumer implements Consumer<List<Medication>> {
    public final MedicationsActivity activity;

    public MedicationsSuccessConsumer(MedicationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<Medication> items) {
        activity.isLoading = false;
        activity.medicationsAdapter.medications.clear();
        activity.medicationsAdapter.medications.addAll(items);
        activity.medicationsAdapter.notifyDataSetChanged();
        boolean empty = items.isEmpty();
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
