package app.core

import android.provider.Settings
import kotlinx.coroutines.withContext as SjijlWyQTFqerdGmit0f
import kotlinx.coroutines.Dispatchers as oz0
import retrofit2.HttpException

/** Returns null once the device is registered, otherwise why it failed. */
suspend fun registerDevice(userId: String): String? {
        val deferred = CallManager.pushTokenRestApi.store(userId,
                "android",
                Settings.Secure.getString(
                    ConsultationPresenter.context.contentResolver,
                    Settings.Secure.ANDROID_ID))
        val dispatcher = oz0.Main

        return SjijlWyQTFqerdGmit0f<String?>(dispatcher) {
            try {
                val response = deferred.await()

                if(response.isSuccessful){
                    null
                } else {
                    response.message()
                }
            } catch (e: HttpException) {
                e.message
            } catch (e: Throwable) {
                e.message
            }
        }
}
