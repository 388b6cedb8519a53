/*
 * Observer of the download result that turns it into a snackbar on the prescription screen.
 */
package app.core

import androidx.lifecycle.Observer
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity.Companion.showSnackbar

/**
 * Tells the user whether the prescription PDF was saved.
 */
class DownloadObserver(private val activity: MedicalPrescriptionActivity) : Observer<Resource<DownloadState>> {
    override fun onChanged(value: Resource<DownloadState>) {
        // Success picks the saved message and Failure picks the error message.
        val message = when (value.data) {
            DownloadState.Success -> R.string.seldano_medical_history_download_success
            DownloadState.Failure -> R.string.seldano_medical_history_download_error
        }
        // The string resource is resolved through the activity and shown by the companion's
        // snackbar extension.
        activity.showSnackbar(activity.getString(message))
    }
}
