package app.core

import android.content.Context
import android.content.Intent

/** Listeners SeldaNoClient installs on DoctorHelper. */
object DoctorListeners {
    /** After a logout the app starts over from its launcher screen with a fresh task. */
    @JvmField
    val defaultListener = object : DoctorHelper.Listener {
        override fun onLoggedOut(context: Context) {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
