/*
 * Reacts to PrescriptionResult updates: Success fills in the modification text and enables the
 * download button, and Error shows a snackbar. Any other result changes nothing.
 */
package app.core

import android.widget.TextView
import androidx.lifecycle.Observer
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity.Companion.showSnackbar

/**
 * Shows when the loaded prescription last changed and offers its download, or shows why it could
 * not be loaded.
 */
class PrescriptionObserver(private val activity: MedicalPrescriptionActivity) : Observer<PrescriptionResult> {
    override fun onChanged(value: PrescriptionResult) {
        if (value is PrescriptionResult.Success) {
            // The date and hour strings come already formatted and may be empty when no timestamp
            // could be read.
            activity.findViewById<TextView>(R.id.medicalPrescriptionDate).text = activity.getString(
                R.string.seldano_medical_history_prescription_date,
                value.prescription.lastModifiedDate, value.prescription.lastModifiedHour)
            activity.findViewById<TextView>(R.id.medicalPrescriptionDownloadButton).isEnabled = true
        }
        if (value is PrescriptionResult.Error) {
            // The throwable's localized message comes first; the generic download error text shows
            // only when that message is null.
            activity.showSnackbar(value.throwable.localizedMessage ?: activity.getString(R.string.seldano_medical_history_download_error))
        }
    }
}
