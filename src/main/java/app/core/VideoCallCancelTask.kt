package app.core

import com.alan.esconsultation.R
import com.seldano.videocall.views.dialog.VideoCallDialogAdapterTextContainer
import com.valvivo.chat.activities.HomeActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs after the login behind Home's video-call banner. Without an open consultation a new one is
 * requested (the precall screen follows). With one, the user is asked whether to cancel it:
 * cancelling reports [CallCancelCallback.onCallEnded] with its professional and room (the button
 * resets and the chat gets the cancelled message), keeping it reports onCallEnded without them;
 * failures report onError. An open 1-to-1 goes to
 * [CurrentConsultationHandler]'s three-option dialog instead. The dialog texts and its
 * callback are left in [dialogRef] and [callbackRef].
 */
class VideoCallCancelTask(
    private val dialogRef: Ref.ObjectRef<Any?>,
    private val activity: HomeActivity,
    private val callbackRef: Ref.ObjectRef<Any?>,
    private val callback: CallCancelCallback
) {
    suspend operator fun invoke() {
        val response = try {
            withContext(Dispatchers.IO) { CallManager.videocallsRestApi.getCurrentRequest().await() }
        } catch (e: Throwable) {
            callback.onError(e.message)
            return
        }
        if (!response.isSuccessful) {
            callback.onError("Error ${response.code()}: ${response.message()}")
            return
        }
        val current = response.body()?.data
        if (current == null) {
            startConsultation(object : ConsultationPresenter.NotifyListener {
                override fun onSuccess(roomId: String?, professionalHash: String?) {}
                override fun onConsultationReady(roomId: String?, professionalHash: String?) {}
                override fun onConsultationReplaced(roomId: String?, professionalHash: String?) {}
                override fun onError(message: String?) = callback.onError(message)
            })
            return
        }
        if ("1to1" == current.videoConsultation.workflow) {
            // An open 1-to-1 gets the three-option dialog: replacing or deleting it reports the
            // cancelled room (the chat's auto-message), leaving it reports the call ended, as "keep" does.
            CurrentConsultationHandler(Ref.ObjectRef(), activity, Ref.ObjectRef(), object : ConsultationPresenter.NotifyListener {
                override fun onSuccess(roomId: String?, professionalHash: String?) {}
                override fun onConsultationReady(roomId: String?, professionalHash: String?) = callback.onCallEnded(null, null)
                override fun onConsultationReplaced(roomId: String?, professionalHash: String?) = callback.onCallCancelled(professionalHash, roomId)
                override fun onError(message: String?) = callback.onError(message)
            }).onCurrentConsultation(response.body())
            return
        }
        val roomId = current.videoConsultation.roomId
        val professionalHash = current.videoConsultation.professionalHash
        val texts = VideoCallDialogAdapterTextContainer(
            activity.getString(R.string.videocall_existing_request_message),
            activity.getString(R.string.videocall_existing_request_cancel),
            cancelText = activity.getString(R.string.videocall_existing_request_keep)
        )
        val dialogCallback = object : DialogCallback {
            override fun onAccept() {
                CoroutineScope(Dispatchers.Main).launch {
                    // The cancel answers on its IO thread; the callback changes the button on the main one.
                    CancelConsultationCoroutine(object : ConsultationPresenter.CancellationView {
                        override fun onSuccess() = onMain { callback.onCallEnded(professionalHash, roomId) }
                        override fun onFailure(message: String?) = onMain { callback.onError(message) }
                        override fun onError(title: String, message: String?) = onMain { callback.onError(message) }
                    }).cancel()
                }
            }

            override fun onCancel() = callback.onCallEnded(null, null)

            override fun onNeutral() = callback.onCallEnded(null, null)
        }
        dialogRef.element = texts
        callbackRef.element = dialogCallback
        VideocallDialogHelper.showDialog(activity, texts, dialogCallback)
    }

    private fun onMain(block: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { block() }
    }
}
