/*
 * Reacts to a current-consultation lookup. When the response carries data, it stores a dialog
 * callback and the dialog text in the shared refs and shows the dialog. Accepting cancels the
 * consultation on the IO dispatcher, and the outcome goes to cancelView. The other buttons and
 * errors do nothing.
 */
package app.core

import android.content.Context
import com.seldano.videocall.api.CurrentConsultationResponse
import com.seldano.videocall.views.dialog.VideoCallDialogAdapterTextContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ConnectCoroutine (
    private val callbackRef: Ref.ObjectRef<DialogCallback?>,
    private val cancelView: ConsultationPresenter.CancellationView,
    private val dialogRef: Ref.ObjectRef<VideoCallDialogAdapterTextContainer?>,
    private val context: Context,
    private val doctorName: String
) : ConsultationPresenter.ConsultationView {
    override fun onCurrentConsultation(response: CurrentConsultationResponse?) {
        // A null response or null data shows no dialog and leaves both refs untouched.
        if (response?.data != null) {
            callbackRef.element = object : DialogCallback {
                override fun onNeutral() {}
                override fun onCancel() {}
                override fun onAccept() {
                    // A new IO scope is created on each accept, so the cancellation runs off the
                    // main thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        // A fresh presenter reports the cancellation outcome to cancelView, not to this
                        // view.
                        CancelConsultationCoroutine(cancelView).
                        cancel()
                    }
                }
            }


            dialogRef.element = VideoCallDialogAdapterTextContainer(
                context.getString(R.string.mediquovc_current_video_consultation_existing_dialog_delete_current_option_message, doctorName),
                "CANCELAR SOLICITUD",
                context.getString(R.string.mediquovc_precall_cancel),
                cancelText = "NO"
            )

            // Both refs were assigned just above, and the non-null assertions rely on that.
            VideocallDialogHelper.showDialog(
                context,
                dialogRef.element!!,
                callbackRef.element!!
            )
        }
    }

    /**
     * Errors are ignored and no dialog is shown.
     */
    override fun onError(message: String?) {
    }
}
