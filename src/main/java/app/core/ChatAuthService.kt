package app.core

import android.app.Activity
import com.seldano.chat.SeldaNoClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Signs the chat service in with the chat token (customer API 2/authenticate) and stores the
 * session it returns, as the verification step does.
 */
class ChatAuthService {

    fun authenticate(chatToken: String?, callback: SeldaNoClient.ResultCallback) {
        val helper = DoctorHelper.instance ?: throw IllegalStateException("SeldaNoClient is not initialized")
        val session = UserSession.instance
        helper.apiClient.service.authenticate(session.getInstallationGuid(), chatToken ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                StringUtils.putString(Preferences.sharedPreferences, "hash", response.hash)
                StringUtils.putString(Preferences.sharedPreferences, "sessionToken", response.sessionToken)
                if (response.userToken != null) session.setUserToken(response.userToken)
                callback.onSuccess()
            }, { error -> callback.onError(error) })
    }

    companion object {
        @JvmField
        val instance = ChatAuthService()
    }
}

/** Hands the outcome of chat authentication to a ChatAuthListener. */
class ChatAuthCallback(@JvmField val listener: ChatAuthListener) : SeldaNoClient.ResultCallback {
    override fun onSuccess() {
        listener.onAuthenticated()
    }

    override fun onError(error: Throwable) {
        listener.onAuthenticationFailed(error)
    }
}

/** Routes the splash screen after chat authentication: the signed-in start on success, else login. */
class ChatAuthListener(@JvmField val activity: Activity) {
    fun onAuthenticated() {
        if (!activity.isFinishing) BaseActivity.openMain(activity)
    }

    fun onAuthenticationFailed(error: Throwable) {
        error.printStackTrace()
        if (!activity.isFinishing) BaseActivity.openLogin(activity)
    }
}
