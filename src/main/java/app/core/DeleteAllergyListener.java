/*
 * Dialog button handler that deletes the allergy shown by an AllergyActivity through the medical
 * history API. On success it leaves the screen, and on failure it shows a short error toast. The
 * request runs on the IO scheduler, and its result is delivered on the main thread.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Toast;

import com.seldano.chat.activities.medicalhistory.AllergyActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeleteAllergyListener implements DialogInterface.OnClickListener {

    public final AllergyActivity activity;

    public DeleteAllergyListener(AllergyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MedicalHistorySource source = DoctorHelper.instance.medicalHistoryRepository;
        long allergyId = this.activity.allergy.id;
        MedicalHistoryRepository repository = (MedicalHistoryRepository) source;
        // The session JWT is sent with a "Bearer " prefix. AllergyDeletedHandler runs on
        // completion before the subscriber does, so the repository is updated before onSuccess
        // closes the screen.
        repository.api.deleteAllergy("Bearer " + DoctorHelper.instance.getSession().getJwt(), allergyId)
                .doOnComplete(new AllergyDeletedHandler(repository, allergyId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError);

    }

    private void onSuccess() {
        this.activity.onBackPressed();
    }

    private void onError(Throwable throwable){
        Toast.makeText(this.activity,"Ha ocurrido un error, no se ha podido eliminar el elemento.",Toast.LENGTH_SHORT).show();
    }
}
