package app.core

import androidx.lifecycle.Observer
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity.Companion.showSnackbar

/**
 * Shows why the prescription could not be loaded.
 */
class ErrorObserver(private val activity: MedicalPrescriptionActivity) : Observer<PrescriptionResult> {
    override fun onChanged(value: PrescriptionResult) {
        if (value is PrescriptionResult.Error) {
            activity.showSnackbar(value.throwable.localizedMessage ?: activity.getString(R.string.seldano_medical_history_download_error))
        }
    }
}
