package app.core

import com.seldano.videocall.api.VideoCallBuildMode

/** Environment of the video call REST API; setting it points the call manager at that server. */
object VideoCallApi {
    var buildMode: VideoCallBuildMode = VideoCallBuildMode.PROD
        set(value) {
            field = value
            Consultation.environment = value.environment
        }
}
