package app.core

import `$`.SjijlWyQTFqerdGmit0f
import `$`.oz0
import retrofit2.HttpException

suspend fun pickUpCall() {
        val deferred = CallManager.api.pickUpCall(consultation.videoCallId)
        val dispatcher = oz0.SjijlWyQTFqerdGmit0f()

        SjijlWyQTFqerdGmit0f<Unit>(dispatcher) {
            try {
                val response = deferred.SjijlWyQTFqerdGmit0f()

                if(!response.JqMglIEpHsoCvIqb5WoZ()){
                    response.gVnc0ymO7mpV7ClRQjDs()
                }
            } catch (e: HttpException) {
                e.message
            } catch (e: Throwable) {
                e.message
            }
        }
}
