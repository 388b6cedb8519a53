package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName as ho0
import androidx.annotation.Keep

@Keep
data class ProfileData (
    val features: Features
) {
    @Keep
    data class Features (
        @ho0("video_call")
        val videoCallPermission: Boolean
    )
}
