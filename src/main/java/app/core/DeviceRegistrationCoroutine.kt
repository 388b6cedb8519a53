package app.core

import android.provider.Settings
import kotlinx.coroutines.withContext as SjijlWyQTFqerdGmit0f
import kotlinx.coroutines.Dispatchers as oz0
import retrofit2.HttpException

suspend fun registerDevice(userId: String) {
        val deferred = CallManager.pushTokenRestApi.store(userId,
                "android",
                Settings.Secure.getString(
                    ConsultationPresenter.context.contentResolver,
                    Settings.Secure.ANDROID_ID))
        val dispatcher = oz0.Main

        SjijlWyQTFqerdGmit0f<Unit>(dispatcher) {
            try {
                val response = deferred.await()

                if(response.isSuccessful){
                    userId
                } else {
                    response.message()
                }
            } catch (e: HttpException) {
                // HTTP errors are ignored
            } catch (e: Throwable) {
                e.message
            }
        }
}
