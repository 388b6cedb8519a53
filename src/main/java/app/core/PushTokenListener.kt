package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

/** Hands the FCM token, once known, to the tracker session so that pushes reach this device. */
class PushTokenListener(@JvmField val session: TrackerConfig) : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            EmmaLog.e("Error obtaining push token", task.exception)
            return
        }
        val token = task.result?.token
        if (token.isNullOrEmpty()) {
            EmmaLog.w("Empty push token")
        } else {
            session.setPushToken(token)
        }
    }
}
