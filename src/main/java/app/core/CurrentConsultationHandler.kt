/*
 * Reacts to the current-consultation lookup. When the response carries a consultation whose
 * workflow is "1to1", it builds a three-choice dialog and shows it through VideocallDialogHelper,
 * paired with an ExistingConsultationDialogCallback bound to this handler and that consultation.
 * Otherwise it starts a new consultation on the main thread if the session allows video calls, or
 * shows a toast if not. The dialog and callback are stored in the caller's Ref holders, and the
 * callback later reaches the listener through this handler.
 */
package app.core

import android.app.Activity
import android.widget.Toast
import com.seldano.videocall.api.CurrentConsultationResponse
import com.seldano.videocall.views.dialog.VideoCallDialogAdapterTextContainer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CurrentConsultationHandler(
    private val dialog: Ref.ObjectRef<VideoCallDialogAdapterTextContainer?>,
    private val activity: Activity,
    private val dialogCallback: Ref.ObjectRef<DialogCallback?>,
    val listener: ConsultationPresenter.NotifyListener)
    : ConsultationPresenter.ConsultationView {
    override fun onCurrentConsultation(response: CurrentConsultationResponse?) {
        // A null response throws here. A null data, video consultation or workflow makes the
        // comparison false and leads to the else branch.
        if (response!!.data != null && "1to1" == response.data?.videoConsultation?.workflow) {
            dialog.element = VideoCallDialogAdapterTextContainer(
                activity.getString(R.string.mediquovc_current_video_consultation_existing_dialog_message),
                activity.getString(R.string.mediquovc_current_video_consultation_existing_dialog_delete_current_and_request_new_option),
                null,
                activity.getString(R.string.mediquovc_current_video_consultation_existing_dialog_leave_option),
                null,
                activity.getString(R.string.mediquovc_current_video_consultation_existing_dialog_delete_current_option))
            // Both elements are set before showDialog, so the !! on the next line cannot fail.
            dialogCallback.element = ExistingConsultationDialogCallback(this, response.data!!)

            VideocallDialogHelper.showDialog(activity,
 dialog.element!!, dialogCallback.element!!)

        } else {
            // This flag is filled in by the login step from the profile's features.
            val allowed = ConsultationSession.videoCallPermission
            if (allowed) {
                CoroutineScope(Dispatchers.Main).launch(
                    block = { startConsultation(listener) })

            } else if (!allowed) {
                Toast.makeText(ConsultationPresenter.context, "Accesso a Videollamada restringido", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onError(message: String?) {

    }
}
