/*
 * Paints the window in the theme's primary colour, chooses a client token, and runs a login on an
 * IO coroutine. When the login succeeds, the callback checks the session's video call permission.
 * It then either starts a video call on another IO coroutine or posts a restriction toast on the
 * main thread. Login errors and all results of starting the call are ignored.
 */
package com.seldano.videocall.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.core.BaseActivity
import app.core.ColorResolver
import app.core.ConsultationPresenter
import app.core.ConsultationSession
import app.core.Preferences
import app.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core.loginCoroutine
import app.core.startVideoCall

class RedirectPushActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, RedirectPushActivity::class.java).apply {
                // NO_HISTORY keeps this activity out of the back stack once the user leaves it, so
                // Back does not return to this redirect screen.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.window.decorView.setBackgroundColor(
            ColorResolver.resolve(
                this, R.attr.colorPrimary
            )
        )

        // Fall back to the stored client token when the session has none
        var clientToken = ConsultationSession.clientToken
        if (clientToken == null) {
            clientToken = if (Preferences.sharedPreferences.contains("client_token")) {
                Preferences.sharedPreferences.getString("client_token", null)
            } else {
                null
            }
        }
        // A missing token becomes an empty string instead of skipping the login, so loginCoroutine
        // runs in every case.
        val token = clientToken ?: ""

        //Load async client access
        CoroutineScope(Dispatchers.IO).launch { loginCoroutine(token, AccessCheckCallback()) }
    }

    class AccessCheckCallback : ConsultationPresenter.CallEventListener {
        override fun onError(message: String?) {
        }

        override fun onSuccess() {

            // Every method here is empty, so results and errors from starting the call are
            // discarded.
            val callbackListener =
                object : ConsultationPresenter.NotifyListener {
                    override fun onSuccess(roomId: String?, professionalHash: String?) {}
                    override fun onConsultationReady(roomId: String?, professionalHash: String?) {}
                    override fun onConsultationReplaced(roomId: String?, professionalHash: String?) {}
                    override fun onError(message: String?) {}
                }

            // Only true starts the call; every other value shows the restriction toast.
            when (ConsultationSession.videoCallPermission) {

                true -> {

                    CoroutineScope(Dispatchers.IO).launch { startVideoCall(callbackListener) }

                }
                else -> {

                    // Uses the presenter's context because this callback holds no activity
                    // reference; the login answers on an IO thread, so the toast is posted to the main one.
                    CoroutineScope(Dispatchers.Main).launch { Toast.makeText(
                        ConsultationPresenter.context,
                        "Accesso a Videollamada restringido",
                        Toast.LENGTH_LONG
                    )
                        .show() }
                }
            }
        }
    }
}
