package app.core

import com.seldano.chat.SeldaNoClient

/** Logout result; by default both outcomes are only logged (DoctorHelper restarts the app either way). */
interface LogoutCallback : SeldaNoClient.ResultCallback {
    override fun onSuccess() {
        android.util.Log.d("Logout", "session closed")
    }

    override fun onError(error: Throwable) {
        android.util.Log.w("Logout", "logout request failed", error)
    }
}
