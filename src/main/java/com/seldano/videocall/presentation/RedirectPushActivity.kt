package com.seldano.videocall.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.core.AppDispatchers
import app.core.BaseActivity
import app.core.ColorResolver
import app.core.ConsultationPresenter
import app.core.ConsultationSession
import app.core.Preferences
import app.core.R
import app.core.createScope
import app.core.launch
import app.core.loginCoroutine
import app.core.startVideoCall

class RedirectPushActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, RedirectPushActivity::class.java).apply {
                // NO_HISTORY keeps this activity out of the back stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentCallListener()?.onCallReady()

        this.window.decorView.setBackgroundColor(
            ColorResolver.resolve(
                this, R.attr.colorPrimary
            )
        )

        // Fall back to the stored client token when the session has none
        var clientToken = ConsultationSession.clientToken
        if (clientToken == null) {
            // Only used when the session holds no token; the stored value may still be null.
            clientToken = if (Preferences.sharedPreferences.contains("client_token")) {
                Preferences.sharedPreferences.getString("client_token", null)
            } else {
                null
            }
        }
        // With no token in session or preferences, login runs with an empty string.
        val token = clientToken ?: ""

        //Load async client access
        createScope(AppDispatchers.io).launch { loginCoroutine(token, AccessCheckCallback()) }
    }

    class AccessCheckCallback : ConsultationPresenter.CallEventListener {
        override fun onCallError(error: String?) {
        }

        override fun onCallAllowed() {

            val callbackListener =
                object : ConsultationPresenter.NotifyListener {
                    override fun onNotify(message: String?) {}
                    override fun onSignal(message: String?, peerId: String?) {}
                    override fun onEvent(message: String?, type: String?) {}
                }

            when (ConsultationSession.accessAllowed) {

                true -> {

                    // The call starts on the IO scope only when access is exactly true; false or
                    // null shows the toast instead.
                    createScope(AppDispatchers.io).launch { startVideoCall(callbackListener) }

                }
                else -> {

                    // Uses the presenter's context because this callback holds no activity
                    // reference.
                    Toast.makeText(
                        ConsultationPresenter.context,
                        "Accesso a Videollamada restringido",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
    }
}
