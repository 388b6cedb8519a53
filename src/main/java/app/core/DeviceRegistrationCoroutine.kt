/*
 * Registers the user's device through the push-token API, sending the user id, the platform string
 * and the Android ID. It then awaits the reply on the main dispatcher and maps any failure to a
 * message.
 */
package app.core

import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/** Returns null once the device is registered, otherwise why it failed. */
suspend fun registerDevice(userId: String): String? {
        val deferred = CallManager.pushTokenRestApi.store(userId,
                "android",
                Settings.Secure.getString(
                    ConsultationPresenter.context.contentResolver,
                    Settings.Secure.ANDROID_ID))

        // The deferred is obtained first; only the await and reading the response happen on Main.
        return withContext<String?>(Dispatchers.Main) {
            try {
                val response = deferred.await()

                if(response.isSuccessful){
                    null
                } else {
                    response.message()
                }
            } catch (e: HttpException) {
                // Any exception yields its message, and a null message returns null, which callers
                // read as success.
                e.message
            } catch (e: Throwable) {
                e.message
            }
        }
}
