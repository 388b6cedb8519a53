/*
 * Posts each Throwable it receives to the view model's prescriptionResult, wrapped as
 * PrescriptionResult.Error.
 */
package app.core

class ErrorForwarder(val viewModel: PrescriptionDownloadViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.prescriptionResult.postValue(PrescriptionResult.Error(error))
    }

}
