package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.InstanceIdResult

/** Firebase instance-id listeners. */
object InstanceIdListeners {
    /** Keeps the push token ("pushToken") so it can be registered once the user is known. */
    @JvmField
    val onTokenComplete = OnCompleteListener<InstanceIdResult> { task ->
        val token = if (task.isSuccessful) task.result?.token else null
        if (token != null) Preferences.sharedPreferences?.edit()?.putString("pushToken", token)?.apply()
    }
}
