/*
 * Fetches the current consultation through the videocalls REST API and passes it to a
 * ConsultationView, either as the response body or as an error message built from a failed
 * response or a thrown exception.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ActionCoroutine(private val view: ConsultationPresenter.ConsultationView) {
    suspend operator fun invoke() {
        val request = CallManager.videocallsRestApi.getCurrentRequest()
        withContext(Dispatchers.IO) {
            try {
                // The await runs on the IO dispatcher, so every view callback below also runs
                // there rather than on the caller's context.
                val result = request.await()
                if (result.isSuccessful) {
                    view.onCurrentConsultation(result.body())
                } else {
                    "checkPendingCall() - check current request RESPONSE.FAILURE  " + result.code() + ": " + result.message() + " " + result.errorBody()?.string()
                    view.onError("Error " + result.code() + ": " + result.message() + " " + result.errorBody()?.string())
                }
            } catch (e: HttpException) {
                view.onError(e.message())
            } catch (e: Throwable) {
                view.onError(e.message)
            }
        }
    }
}
