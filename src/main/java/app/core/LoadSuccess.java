package app.core;

import android.view.View;

import com.seldano.chat.activities.medicalhistory.DiseasesActivity;

import java.util.List;
import io.reactivex.functions.Consumer;

/**
 * Shows the loaded list: fills the adapter, and for an empty list shows the add button of the
 * empty state instead of the list.
 */
public final class LoadSuccess implements Consumer<List<Disease>> {
    public final DiseasesActivity activity;

    public LoadSuccess(DiseasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<Disease> items) {
        activity.loaded = true;
        activity.adapter.diseases.clear();
        activity.adapter.diseases.addAll(items);
        activity.adapter.notifyDataSetChanged();
        boolean empty = items.isEmpty();
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
