package app.core

import com.seldano.videocall.api.VideoCallBuildMode

/** Environment of the video call session service (the same server as VideoCallApi). */
object VideoCallService {
    var buildMode: VideoCallBuildMode = VideoCallBuildMode.PROD
        set(value) {
            field = value
            Consultation.environment = value.environment
        }
}
