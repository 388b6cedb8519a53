package app.core;

import android.widget.Toast;

import com.seldano.chat.activities.medicalhistory.DiseasesActivity;
import io.reactivex.functions.Consumer;

/**
 * A failed load: ends the loading state and tells the user; the list keeps what it showed.
 */
public final class LoadError implements Consumer<Throwable> {
    public final DiseasesActivity activity;

    public LoadError(DiseasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        activity.loaded = false;
        error.printStackTrace();
        Toast.makeText(activity, "Ha ocurrido un error, no se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
    }
}
