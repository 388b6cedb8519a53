package com.seldano.videocall.api

import `$`.ho0
import androidx.annotation.Keep

@Keep
data class ProfileData (
    val features: Features
) {
    @Keep
    data class Features (
        @ho0(name = "video_call")
        val videoCallPermission: Boolean
    )
}
