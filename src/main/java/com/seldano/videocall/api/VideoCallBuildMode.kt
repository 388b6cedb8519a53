package com.seldano.videocall.api

import app.core.Consultation

/** Server environment of the video call service, chosen by the host app. */
enum class VideoCallBuildMode(@JvmField val environment: Consultation.Environment) {
    DEV(Consultation.Environment.DEV),
    STAGING(Consultation.Environment.PRE),
    PROD(Consultation.Environment.PRO)
}
