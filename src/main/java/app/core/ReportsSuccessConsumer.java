package app.core;

import android.view.View;

import com.seldano.chat.activities.medicalhistory.ReportsActivity;
import com.seldano.chat.domain.entities.Report;

import java.util.List;
import io.reactivex.functions.Consumer;

/**
 * Shows the loaded reports: fills the adapter, and for an empty list shows the add button of the
 * empty state instead of the list.
 */
public final class ReportsSuccessConsumer implements Consumer<List<Report>> {
    public final ReportsActivity activity;

    public ReportsSuccessConsumer(ReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<Report> reports) {
        activity.isLoading = false;
        activity.reportsAdapter.reports.clear();
        activity.reportsAdapter.reports.addAll(reports);
        activity.reportsAdapter.notifyDataSetChanged();
        boolean empty = reports.isEmpty();
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
