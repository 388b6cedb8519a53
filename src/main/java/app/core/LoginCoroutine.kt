/*
 * Logs a user in and, on success, fills ConsultationSession with the user name, the token data and
 * the video-call permission. It then stores that permission, notifies the listener, requests the
 * Firebase instance ID and creates two notification channels. The request is built in the caller's
 * context and awaited on the IO dispatcher. Every failure, whether an unsuccessful status or a
 * thrown error, ends in listener.onError and is not rethrown.
 */
package app.core

import android.app.NotificationManager
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun loginCoroutine(user: String, listener: ConsultationPresenter.CallEventListener){
    // The installation id falls back from the in-memory guid to the stored "installation_guid"
    // value, and then to an empty string.
    val request = CallManager.authenticationRestApi.login(
        user,
        (ConsultationSession.installationGuid
            ?: if (ConsultationSession.sharedPreferences.contains("installation_guid")) ConsultationSession.sharedPreferences.getString(
                "installation_guid",
                null
            ) else null) ?: ""
    )


    withContext(Dispatchers.IO) {
        try {
            val response = request.await()
            if (response.isSuccessful) {
                ConsultationSession.userName = user
                ConsultationSession.clientToken = user
                val data = response.body()?.data
                ConsultationSession.tokenType = data?.tokenType ?: ""
                ConsultationSession.accessToken = data?.accessToken ?: ""
                ConsultationSession.videoCallPermission =
                    data?.profileData?.features?.videoCallPermission ?: false

                // Store videocall permission persistently in Preferences
                Preferences.sharedPreferences.edit()
                    .putBoolean("user_permission_granted", ConsultationSession.videoCallPermission).commit()
                // The listener is notified before the Firebase token request and before the
                // channels exist.
                listener.onSuccess()

                FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener(TokenCompleteListener.listener)

                // Notification channels for requested and incoming video calls
                val context = ConsultationPresenter.context
                CallEventsHub.createChannel(
                    context, "seldanoRequestVideoCall",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                CallEventsHub.createChannel(
                    context, "seldanoIncomingVideoCall",
                    NotificationManager.IMPORTANCE_HIGH
                )
            } else {
                // For example, a 401 with message "Unauthorized" and no error body gives "Error
                // 401: Unauthorized null".
                listener.onError("Error " + response.code() + ": " + response.message() + " " + response.errorBody()?.string())
            }
        } catch (e: HttpException) {
            listener.onError(e.message())
        } catch (e: Throwable) {
            listener.onError(e.message)
        }
    }
}
