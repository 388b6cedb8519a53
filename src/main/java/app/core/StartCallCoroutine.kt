package app.core

import android.content.Context
import android.widget.Toast
import com.seldano.videocall.api.CurrentConsultationResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Answer of the current-consultation check behind an SDK video-call request for one professional
 * of a speciality: an open consultation is resumed; otherwise a new consultation is requested.
 * The request's outcome is kept in [responseRef]; [callRef] receives the listener that hears it.
 */
class StartCallCoroutine(
    private val callRef: Ref.ObjectRef<Any?>,
    private val context: Context,
    private val responseRef: Ref.ObjectRef<Any?>,
    private val startListener: ConsultationPresenter.CallStartListener,
    private val professionalId: String,
    private val speciality: String
) : ConsultationPresenter.ConsultationView {

    override fun onCurrentConsultation(response: CurrentConsultationResponse?) {
        responseRef.element = response
        val listener = object : ConsultationPresenter.NotifyListener {
            override fun onSuccess(roomId: String?, professionalHash: String?) {}
            override fun onConsultationReady(roomId: String?, professionalHash: String?) {}
            override fun onConsultationReplaced(roomId: String?, professionalHash: String?) {}
            override fun onError(message: String?) {
                Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
            }
        }
        callRef.element = listener
        CoroutineScope(Dispatchers.Main).launch {
            if (response?.data != null) {
                // A consultation is already open (for this professional or another): resume it.
                ConsultationPresenter.handleConsultation(response.data, listener, true)
            } else {
                // The chosen professional gets a one-to-one consultation; its room goes on to the
                // start listener when that one hears rooms.
                OneToOneCallRequest(professionalId, context, object : ConsultationPresenter.Listener {
                    override fun onRoomReady(roomId: String) {
                        (startListener as? ConsultationPresenter.Listener)?.onRoomReady(roomId)
                    }

                    // A failed request is reported on the IO thread; its toast is shown on the
                    // main thread.
                    override fun onError(message: String?) {
                        CoroutineScope(Dispatchers.Main).launch { listener.onError(message) }
                    }
                }).run()
            }
        }
    }

    override fun onError(message: String?) {
        responseRef.element = message
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }
}
