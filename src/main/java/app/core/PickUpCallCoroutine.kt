package app.core

import kotlinx.coroutines.withContext as SjijlWyQTFqerdGmit0f
import kotlinx.coroutines.Dispatchers as oz0
import retrofit2.HttpException

/** Returns null once the server takes the pick-up, otherwise why it failed. */
suspend fun pickUpCall(): String? {
        val deferred = CallManager.videocallsRestApi.pickUpCall(ConsultationSession.videocall!!.videoCallId)
        val dispatcher = oz0.Main

        return SjijlWyQTFqerdGmit0f<String?>(dispatcher) {
            try {
                val response = deferred.await()

                if(!response.isSuccessful){
                    response.message()
                } else null
            } catch (e: HttpException) {
                e.message
            } catch (e: Throwable) {
                e.message
            }
        }
}
