/*
 * Cancels the customer's pending consultation request through the videocalls REST API and reports
 * the result to a cancellation view. It reads the consultation from the shared
 * ConsultationSession, awaits the request on the IO dispatcher, and clears the session's doctor
 * and consultation only when the response is successful.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * class that cancels a call request from a customer
 */

internal class CancelConsultationCoroutine(private val view: ConsultationPresenter.CancellationView) {

    suspend fun cancel() {
        val id: Int? = ConsultationSession.consultation?.id
        val roomId: String? = ConsultationSession.consultation?.roomId
        val professionalHash = ConsultationSession.consultation?.professionalHash
        // With no consultation id, no request is sent and the view only hides its loading
        // indicator.
        if (id != null) {
            val consultationCancel = CallManager
                .videocallsRestApi
                .cancelRequestCallCustomer(id)

            withContext(Dispatchers.IO) {
                try {
                    val consultationCancelResult = consultationCancel.await()
                    if (consultationCancelResult.isSuccessful) {
                        view.hideLoading()
                        // onSuccess is called only when the consultation had a room id, but the
                        // session is cleared either way.
                        if (roomId != null) {
                            view.onSuccess()
                        }
                        ConsultationSession.doctor = null
                        ConsultationSession.consultation = null
                    } else {
                        // A non-2xx response leaves the session intact; the message joins status
                        // code, reason and error body, e.g. "Error 404: Not Found" followed by the
                        // body text.
                        view.onFailure(
                            "Error ${consultationCancelResult.code()}: " +
                                    "${consultationCancelResult.message()} " +
                                    "${consultationCancelResult.errorBody()?.string()}"
                        )
                    }
                } catch (exception: HttpException) {
                    // HttpException is caught first so that its message() text is used; any other
                    // failure passes its possibly null message.
                    view.onFailure(exception.message())
                } catch (exception: Throwable) {
                    view.onFailure(exception.message)
                }
            }
        } else {
            view.hideLoading()
        }
    }

}
