package app.core

class ErrorForwarder(val viewModel: PrescriptionDownloadViewModel) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // postValue lets the error be reported from a background thread.
        viewModel.prescriptionResult.postValue(PrescriptionResult.Error(p1))
    }

}
