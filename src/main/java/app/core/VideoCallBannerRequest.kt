package app.core

import com.seldano.videocall.api.CurrentConsultationResponse
import com.valvivo.chat.activities.HomeActivity

/**
 * Answer of the current-consultation check behind Home's video-call banner: while a video
 * consultation request is pending the button stays disabled with its "starting" label; otherwise
 * (or when the check fails) it is enabled.
 */
class VideoCallBannerRequest(private val activity: HomeActivity) : ConsultationPresenter.ConsultationView {

    override fun onCurrentConsultation(response: CurrentConsultationResponse?) {
        val pending = response?.data != null
        activity.runOnUiThread { activity.updateVideoCallButton(pending) }
    }

    override fun onError(message: String?) {
        activity.runOnUiThread { activity.updateVideoCallButton(false) }
    }
}
