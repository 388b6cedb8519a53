package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ProfileData (
    val features: Features
) {
    @Keep
    data class Features (
        @SerializedName("video_call")
        val videoCallPermission: Boolean
    )
}
