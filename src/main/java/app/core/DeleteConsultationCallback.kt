package app.core

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeleteConsultationCallback(private val parent: ExistingConsultationDialogCallback) : ConsultationPresenter.CancellationView {

    /**
     * Runs after the cancellation succeeded and reports the cancelled consultation's room and
     * professional as gone. Throws if roomId or context is null.
     */
    override fun onSuccess() {
        parent.handler.listener.onConsultationReplaced(parent.consultation.videoConsultation!!.roomId!!, parent.consultation.videoConsultation!!.professionalHash!!)
        // This runs on the IO thread; the toast is shown on the main one.
        CoroutineScope(Dispatchers.Main).launch {
        Toast.makeText(
            ConsultationPresenter.context,
            ConsultationPresenter.context.getString(R.string.mediquovc_current_video_consultation_existing_delete_success_message),
            Toast.LENGTH_LONG
        ).show()
        }
    }

    override fun onFailure(message: String?) {

    }

    override fun onError(title: String, message: String?) {

    }

}
