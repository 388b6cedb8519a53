package app.core

import com.seldano.chat.domain.entities.Prescription

/**
 * Keeps the loaded prescription in the view model (download() needs it) and publishes it.
 */
class PrescriptionForwarder(private val viewModel: PrescriptionDownloadViewModel) : (Prescription) -> Unit {
    override fun invoke(prescription: Prescription) {
        viewModel.prescription = prescription
        viewModel.prescriptionResult.postValue(PrescriptionResult.Success(prescription))
    }
}
