/*
 * Maps the three dialog choices onto actions for an existing consultation. Accept cancels it, and
 * StartVideoCallCallback then starts a new one. Cancel only cancels it, through
 * DeleteConsultationCallback. Neutral rejoins it by handing its room and professional to the
 * listener. Both cancellations run CancelConsultationCoroutine inside a coroutine on the main
 * dispatcher.
 */
package app.core

import com.seldano.videocall.api.CurrentConsultationResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ExistingConsultationDialogCallback(val handler: CurrentConsultationHandler, val consultation: CurrentConsultationResponse.CurrentConsultation) : DialogCallback {

    override fun onAccept() {
                     val callback: ConsultationPresenter.CancellationView = StartVideoCallCallback(this)
                     CoroutineScope(Dispatchers.Main).launch(
                         block = { CancelConsultationCoroutine(callback).cancel() })
                }

    override fun onCancel() {
            val callback: ConsultationPresenter.CancellationView =
                DeleteConsultationCallback(this)
            CoroutineScope(Dispatchers.Main).launch(
                block = { CancelConsultationCoroutine(callback).cancel() })

        }


    override fun onNeutral() {
        // The roomId is passed through as it is, but a null professionalHash throws.
        handler.listener.onConsultationReady(consultation.videoConsultation!!.roomId,
            consultation.videoConsultation!!.professionalHash!!)
    }

}
