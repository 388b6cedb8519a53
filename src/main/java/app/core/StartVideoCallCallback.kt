/*
 * Runs after the accept choice has cancelled the existing consultation. It clears the stored
 * "room_id" and reports the cancelled room and professional as replaced. It then starts a new
 * consultation on the main thread when the session allows video calls, and otherwise shows a toast
 * there.
 */
package app.core

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class StartVideoCallCallback(private val parent: ExistingConsultationDialogCallback) : ConsultationPresenter.CancellationView {

    override fun onSuccess() {
        PreferenceRemover.remove("room_id")

        // The roomId is passed through as it is, but a null professionalHash throws.
        parent.handler.listener.onConsultationReplaced(parent.consultation.videoConsultation!!.roomId, parent.consultation.videoConsultation!!.professionalHash!!)

        val allowed = ConsultationSession.videoCallPermission
        if (allowed) {
            CoroutineScope(Dispatchers.Main).launch(
                block = { startConsultation(parent.handler.listener) })
        } else if (!allowed) {
            CoroutineScope(Dispatchers.Main).launch { Toast.makeText(ConsultationPresenter.context, "Accesso a Videollamada restringido", Toast.LENGTH_LONG).show() }
        }
    }

    override fun onFailure(message: String?) {

    }

    override fun onError(title: String, message: String?) {

    }
}
