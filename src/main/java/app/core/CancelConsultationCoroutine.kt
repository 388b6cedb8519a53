package app.core

import retrofit2.HttpException

/**
 * class that cancels a call request from a customer
 */

internal class CancelConsultationCoroutine(private val view: ConsultationView2) {

    suspend fun cancel() {
        // Captured before the request, because the session fields are cleared on success.
        val id: Int? = ConsultationSession.consultation?.id
        val roomId: String? = ConsultationSession.consultation?.roomId
        val professionalHash = ConsultationSession.consultation?.professionalHash
        if (id != null) {
            val consultationCancel = CallManager
                .service
                .cancelRequestCallCustomer(id)

            // On failure the session is kept, so cancelling can be retried.
            runOn(AppDispatchers.io()) {
                try {
                    val consultationCancelResult = consultationCancel.send()
                    if (consultationCancelResult.isSuccessful) {
                        view.hideLoading()
                        if (roomId != null) {
                            view.onCancel(roomId, professionalHash)
                        }
                        // Cleared only after success and after the view has been told about the
                        // room.
                        ConsultationSession.doctor = null
                        ConsultationSession.consultation = null
                    } else {
                        view.showError(
                            "Error ${consultationCancelResult.code()}: " +
                                    "${consultationCancelResult.message()} " +
                                    "${consultationCancelResult.details}"
                        )
                    }
                } catch (exception: HttpException) {
                    view.showError(exception.message())
                } catch (exception: Throwable) {
                    view.showError(exception.message)
                }
            }
        } else {
            // With no consultation id, nothing is sent and only the loading state is dropped.
            view.hideLoading()
        }
    }

}
