package app.core

import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity

class DownloadPrescriptionAction(private val activity: MedicalPrescriptionActivity) :
    Function0<Unit> {
    /**
     * Downloads the prescription through the activity's view model; used as the grant action when
     * storage permissions are requested.
     */
    override fun invoke() {
        with(MedicalPrescriptionActivity) { activity.viewModelOf() }.download()
    }
}
