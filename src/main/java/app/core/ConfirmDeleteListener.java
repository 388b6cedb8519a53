/*
 * On confirm, takes the shared DoctorHelper and its medical history repository, sends the delete
 * request with the session JWT as a bearer token on an IO thread, and then, on the main thread,
 * either leaves the screen or shows a toast.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Toast;

import com.seldano.chat.activities.medicalhistory.MedicationActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Positive button of the medication delete confirmation: deletes the shown medication, drops it
 * from the repository and closes the screen; a failure is reported with a toast.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final MedicationActivity activity;

    public ConfirmDeleteListener(MedicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DoctorHelper helper = DoctorHelper.instance;
        MedicalHistoryRepository repository = (MedicalHistoryRepository) helper.medicalHistoryRepository;
        long medicationId = activity.medication.id;
        // MedicationDeletedHandler runs in doOnComplete, before onBackPressed, so the local update
        // happens only after the server has accepted the deletion; an error skips both and only
        // shows the toast.
        repository.api.deleteMedication("Bearer " + helper.getSession().getJwt(), medicationId)
                .doOnComplete(new MedicationDeletedHandler(repository, medicationId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity::onBackPressed, this::onError);
    }

    private void onError(Throwable throwable) {
        Toast.makeText(activity, "Ha ocurrido un error, no se ha podido eliminar el elemento.", Toast.LENGTH_SHORT).show();
    }
}
