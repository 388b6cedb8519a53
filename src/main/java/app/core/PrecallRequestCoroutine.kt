/*
 * Requests a new video call from the REST API and reports the outcome to the listener on the main
 * thread. On success it can replace the stored session consultation with the response data and,
 * when also asked, open the precall screen. An unsuccessful response or a thrown exception becomes
 * an error message.
 */
package app.core

import android.content.Intent
import com.seldano.videocall.api.VcBody
import com.seldano.videocall.presentation.PrecallActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PrecallRequestCoroutine (
    private val listener: ConsultationPresenter.NotifyListener,
    private val storeSession: Boolean,
    private val openPrecall: Boolean
) {
    suspend fun start () {
        // The call is obtained here but only awaited inside the main-thread block below.
        val request = CallManager.videocallsRestApi.requestCall(VcBody(version = "1.9.0"))
        // The response is handled on the main thread
        withContext(Dispatchers.Main) {
            try {
                request.await()
                    .let { response ->
                        if (response.isSuccessful) {
                            // The listener hears of success, with both arguments null, before the
                            // session is stored.
                            listener.onSuccess(null, null)
                            if (storeSession) {
                                // Clearing the doctor drops the earlier session; the consultation
                                // ends up as the body's data, or null if the body or its data is
                                // missing.
                                ConsultationSession.doctor = null
                                ConsultationSession.consultation = null
                                ConsultationSession.consultation = response.body()?.data

                                if (openPrecall) {
                                    Intent(ConsultationPresenter.context, PrecallActivity::class.java).apply {
                                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a
                                        // context that may not be an activity.
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        ConsultationPresenter.context.startActivity(this)
                                    }
                                }
                            }
                        } else {
                            listener.onError("Error ".plus(response.code()).plus(": ").plus(response.message()).plus(" ").plus(response.errorBody()))
                        }
                    }
            } catch (e: HttpException) {
                listener.onError(e.message())
            } catch (e: Throwable) {
                listener.onError(e.message)
            }
        }
    }
}
