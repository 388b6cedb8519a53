package app.core;

import android.view.View;

import com.seldano.chat.activities.medicalhistory.AllergiesActivity;

import java.util.List;
import io.reactivex.functions.Consumer;

/**
 * Shows the loaded list: fills the adapter, and for an empty list shows the add button of the
 * empty state instead of the list.
 */
public final class AllergiesLoadedCallback implements Consumer<List<Allergy>> {
    public final AllergiesActivity activity;

    public AllergiesLoadedCallback(AllergiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<Allergy> items) {
        activity.loadPending = false;
        activity.adapter.allergies.clear();
        activity.adapter.allergies.addAll(items);
        activity.adapter.notifyDataSetChanged();
        boolean empty = items.isEmpty();
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
