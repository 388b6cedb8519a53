package app.core

import android.provider.Settings
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.InstanceIdResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * After the video-call login: registers this device's Firebase push token with the video-call
 * notifications service (as registerDevice does), with the device's ANDROID_ID as device_id.
 * Failures are only logged; the next login tries again.
 */
object TokenCompleteListener {
    @JvmField
    val listener = OnCompleteListener<InstanceIdResult> { task ->
        val token = if (task.isSuccessful) task.result?.token else null
        if (token != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val context = FirebaseApp.getInstance().applicationContext
                    val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                    val response = CallManager.pushTokenRestApi.store(token, "android", deviceId).await()
                    if (!response.isSuccessful) android.util.Log.w("PushToken", "register failed: " + response.code())
                } catch (e: Exception) {
                    android.util.Log.w("PushToken", "register failed", e)
                }
            }
        }
    }
}
