package app.core

import android.os.Build
import android.provider.Settings

import retrofit2.HttpException

class InstallationTask(private val token: String, private val appRef: ConsultationPresenter.InstallationCallback) {
    suspend fun run() {
        // Configuration.locales exists from API 24; older releases only have the single locale
        // field.
        val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConsultationPresenter.view.resources.configuration.locales[0]
        } else {
            ConsultationPresenter.view.resources.configuration.locale
        }
        val myCall = CallManager.apiService.setInstallation(
            token,
            osVersion = Build.VERSION.RELEASE,
            operativeSystem = "android",
            versionName = "1.0.0",
            country = language.country,
            language = language.language,
            deviceId = Settings.Secure.getString(
                ConsultationPresenter.view.contentResolver,
                Settings.Secure.ANDROID_ID
            ),
            deviceName = Build.MODEL,
            null
        )
        CoroutineRunner.run(DispatcherProvider.get()) {
            try {
                // execute() is a blocking call, so it is made inside the block passed to
                // CoroutineRunner.
                val response = myCall.execute()
                if (response.isSuccess) {
                    // The token is stored only after the server accepts it.
                    ConsultationSession.saveToken(token)
                    appRef.onSuccess()
                    }
                else {
                    val errorMessage =
                        "Error ${response.code}: ${response.message} ${response.errors}"
                    appRef.onError(errorMessage)
                    }
            }
            catch (e: HttpException) {
                appRef.onNetworkError()
            }
            catch (e: Throwable) {
                appRef.onError(e.message)
            }
        }
    }
}
