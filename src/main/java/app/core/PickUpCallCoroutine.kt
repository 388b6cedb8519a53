package app.core

import kotlinx.coroutines.withContext as SjijlWyQTFqerdGmit0f
import kotlinx.coroutines.Dispatchers as oz0
import retrofit2.HttpException

suspend fun pickUpCall() {
        val deferred = CallManager.videocallsRestApi.pickUpCall(ConsultationSession.videocall!!.videoCallId)
        val dispatcher = oz0.Main

        SjijlWyQTFqerdGmit0f<Unit>(dispatcher) {
            try {
                val response = deferred.await()

                if(!response.isSuccessful){
                    response.message()
                }
            } catch (e: HttpException) {
                e.message
            } catch (e: Throwable) {
                e.message
            }
        }
}
