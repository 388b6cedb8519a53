package app.core

import android.provider.Settings
import `$`.SjijlWyQTFqerdGmit0f
import `$`.oz0
import retrofit2.HttpException

suspend fun registerDevice(userId: String) {
        val deferred = callManager.store(userId,
                "android",
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID))
        val dispatcher = oz0.SjijlWyQTFqerdGmit0f()

        SjijlWyQTFqerdGmit0f<Unit>(dispatcher) {
            try {
                val response = deferred.SjijlWyQTFqerdGmit0f()

                if(response.JqMglIEpHsoCvIqb5WoZ()){
                    userId
                } else {
                    response.gVnc0ymO7mpV7ClRQjDs()
                }
            } catch (e: HttpException) {
                // HTTP errors are ignored
            } catch (e: Throwable) {
                e.message
            }
        }
}
