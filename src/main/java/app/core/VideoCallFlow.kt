package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the video call for the customer's current consultation: a consultation with a video
 * session goes to the precall screen, which starts the call; with none a new one is requested.
 */
suspend fun startVideoCall(listener: ConsultationPresenter.NotifyListener) {
    val response = CallManager.videocallsRestApi.getCurrentRequest().await()
    withContext(Dispatchers.Main) {
        if (response.isSuccessful) {
            ConsultationPresenter.handleConsultation(response.body()?.data, listener, true)
        } else {
            listener.onError("Error ${response.code()}: ${response.message()}")
        }
    }
}

/** Requests a new video consultation, stores it and opens the precall screen. */
suspend fun startConsultation(listener: ConsultationPresenter.NotifyListener) {
    PrecallRequestCoroutine(listener, true, true).start()
}

/** Forgets the video session of the call being left, so a later push can announce a new one. */
fun resetCallState() {
    ConsultationSession.videocall = null
    ConsultationPresenter.isVisible = false
}
