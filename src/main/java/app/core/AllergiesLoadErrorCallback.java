package app.core;

import android.widget.Toast;

import com.seldano.chat.activities.medicalhistory.AllergiesActivity;
import io.reactivex.functions.Consumer;

/**
 * A failed load: ends the loading state and tells the user; the list keeps what it showed.
 */
public final class AllergiesLoadErrorCallback implements Consumer<Throwable> {
    public final AllergiesActivity activity;

    public AllergiesLoadErrorCallback(AllergiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        activity.loadPending = false;
        error.printStackTrace();
        Toast.makeText(activity, "Ha ocurrido un error, no se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
    }
}
