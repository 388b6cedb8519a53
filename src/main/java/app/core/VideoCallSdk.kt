package app.core

import android.app.Application
import android.content.Intent

/** Host-app hooks of the video call SDK. */
object VideoCallSdk {
    private var app: Application? = null

    /** The host application; setting it gives the call screens and requests its context. */
    var application: Application
        get() = app ?: throw UninitializedPropertyAccessException("VideoCallSdk.application is not set")
        set(value) {
            app = value
            ConsultationPresenter.context = value.applicationContext
        }

    /** Home screen of the host app, brought back when a call screen closes as the task root. */
    var launchIntent: Intent?
        get() = ConsultationPresenter.homeIntent
        set(value) {
            ConsultationPresenter.homeIntent = value
        }

    /** Told how registering this installation with the video call service went (logged by default). */
    abstract class AppRef : ConsultationPresenter.InstallationCallback {
        override fun onSuccess() {
            android.util.Log.d("VideoCall", "installation registered")
        }

        override fun onError(message: String?) {
            android.util.Log.w("VideoCall", "installation failed: $message")
        }

        override fun onNetworkError() {
            android.util.Log.w("VideoCall", "installation failed: network error")
        }
    }
}
