package app.core

import com.seldano.videocall.api.CurrentConsultationResponse
import com.valvivo.chat.activities.HomeActivity

/**
 * Answer of the current-consultation check behind Home's video-call banner: the button is enabled
 * with its normal label whatever the answer, so that with a pending request its tap reaches the
 * existing-request dialog (VideoCallCancelTask).
 */
class VideoCallBannerRequest(private val activity: HomeActivity) : ConsultationPresenter.ConsultationView {

    override fun onCurrentConsultation(response: CurrentConsultationResponse?) {
        activity.runOnUiThread { activity.updateVideoCallButton(false) }
    }

    override fun onError(message: String?) {
        activity.runOnUiThread { activity.updateVideoCallButton(false) }
    }
}
