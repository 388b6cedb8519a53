package app.core;

import android.widget.Toast;

import com.seldano.chat.activities.medicalhistory.ReportsActivity;
import io.reactivex.functions.Consumer;

/**
 * A failed load: ends the loading state and tells the user; the list keeps what it showed.
 */
public final class ReportsErrorConsumer implements Consumer<Throwable> {
    public final ReportsActivity activity;

    public ReportsErrorConsumer(ReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        activity.isLoading = false;
        error.printStackTrace();
        Toast.makeText(activity, "Ha ocurrido un error, no se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
    }
}
