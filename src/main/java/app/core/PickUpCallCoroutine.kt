/*
 * Reports the pick-up of the session's current video call and returns failure text, awaiting on
 * the main dispatcher.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/** Returns null once the server takes the pick-up, otherwise why it failed. */
suspend fun pickUpCall(): String? {
        // A missing video call throws here, outside the try, so the caller gets the exception.
        val deferred = CallManager.videocallsRestApi.pickUpCall(ConsultationSession.videocall!!.videoCallId)

        return withContext<String?>(Dispatchers.Main) {
            try {
                val response = deferred.await()

                if(!response.isSuccessful){
                    response.message()
                } else null
            } catch (e: HttpException) {
                e.message
            } catch (e: Throwable) {
                // A null message returns null, the same as success.
                e.message
            }
        }
}
