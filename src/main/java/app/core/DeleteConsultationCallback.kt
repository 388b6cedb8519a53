package app.core

import android.widget.Toast

internal class DeleteConsultationCallback(private val parent: ExistingConsultationDialogCallback) : ConsultationPresenter.ConsultationView2 {

    /**
     * Runs after the cancellation succeeded, yet reports the cancelled consultation's room and
     * professional. Throws if roomId or context is null.
     */
    override fun onSuccess() {
        parent.handler.listener.onConsultationReady(parent.consultation.videoConsultation!!.roomId!!, parent.consultation.videoConsultation!!.professionalHash!!)
        Toast.makeText(
            ConsultationPresenter.context,
            ConsultationPresenter.context!!.getString(StringRes.mediquovc_current_video_consultation_existing_delete_success_message),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onFailure(message: String?) {

    }

    override fun onError(title: String, message: String?) {

    }

}
