/*
 * Registers this device's installation with a remote REST call that sends the given token along
 * with the OS, locale, device ID and model. The request is built on the caller's coroutine and
 * awaited on the IO dispatcher. Each outcome goes to the callback: onSuccess after the token is
 * stored in the session, onError with a message, or onNetworkError.
 */
package app.core

import android.os.Build
import android.provider.Settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class InstallationTask(private val token: String, private val appRef: ConsultationPresenter.InstallationCallback) {
    suspend fun run() {
        // API 24+ reads the first locale of the list, and older versions use the single locale
        // field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConsultationPresenter.context.resources.configuration.locales[0]
        } else {
            ConsultationPresenter.context.resources.configuration.locale
        }
        val myCall = CallManager.installationRestApi.setInstallation(
            token,
            osVersion = Build.VERSION.RELEASE,
            osName = "android",
            appVersion = "1.0.0",
            countryCode = locale.country,
            languageCode = locale.language,
            deviceID = Settings.Secure.getString(
                ConsultationPresenter.context.contentResolver,
                Settings.Secure.ANDROID_ID
            ),
            deviceModelName = Build.MODEL,
            null
        )
        // The callbacks run on an IO thread, so any UI work inside them must switch threads.
        withContext(Dispatchers.IO) {
            try {
                // The response is awaited inside the block passed to withContext.
                val response = myCall.await()
                if (response.isSuccessful) {
                    // The token is stored before onSuccess so the callback can read it.
                    ConsultationSession.installationGuid = token
                    appRef.onSuccess()
                    }
                else {
                    // A null error body appears as the text "null".
                    val errorMessage =
                        "Error ${response.code()}: ${response.message()} ${response.errorBody()?.string()}"
                    appRef.onError(errorMessage)
                    }
            }
            catch (e: HttpException) {
                // This catch must stay above Throwable, which would otherwise catch HttpException
                // first.
                appRef.onNetworkError()
            }
            catch (e: Throwable) {
                // The message passed on may be null.
                appRef.onError(e.message)
            }
        }
    }
}
