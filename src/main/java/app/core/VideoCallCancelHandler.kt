/*
 * Reacts to call events from the consultation presenter. On success it builds a callback and
 * launches a VideoCallCancelTask on the main dispatcher. The callback sends the cancelled-call
 * auto message when both the user and room ids are present. Ending a call, or any error, resets
 * the video call button, and errors also show a toast.
 */
package app.core

import android.widget.Toast
import com.alan.esconsultation.R
import com.valvivo.chat.activities.HomeActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoCallCancelHandler(val activity: HomeActivity) : ConsultationPresenter.CallEventListener {

    override fun onSuccess() {
        val callback = object : CallCancelCallback {
            override fun onCallCancelled(userId: String?, roomId: String?) {
                // If either id is null, no message is sent; a cancel also leaves the button
                // unchanged.
                if (userId != null && roomId != null) {
                    activity.professionalList.sendAutoMessage(activity.getString(R.string.seldano_chat_cancelled_vc_automessage), userId, roomId)
                }
            }

            override fun onCallEnded(userId: String?, roomId: String?) {
                // The button is reset even when the ids are missing.
                activity.updateVideoCallButton(false)
                if (userId != null && roomId != null) {
                    activity.professionalList.sendAutoMessage(activity.getString(R.string.seldano_chat_cancelled_vc_automessage), userId, roomId)
                }
            }

            override fun onError(message: String?) {
                activity.updateVideoCallButton(false)
                Toast.makeText(activity, activity.getString(R.string.videocall_banner_error), Toast.LENGTH_SHORT).show()
            }
        }
        // Both refs start holding null and are passed to the task together with the activity.
        val firstRef = Ref.ObjectRef<Any?>()
        val secondRef = Ref.ObjectRef<Any?>()
        val task = VideoCallCancelTask(firstRef, activity, secondRef, callback)
        // A new main-dispatcher scope is created on each success; the launched Job is not kept.
        CoroutineScope(Dispatchers.Main).launch { task() }
    }

    // The login reports on its IO thread; the button and the toast change on the main one.
    override fun onError(error: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            activity.updateVideoCallButton(false)
            Toast.makeText(activity, activity.getString(R.string.videocall_banner_error), Toast.LENGTH_SHORT).show()
        }
    }

}
