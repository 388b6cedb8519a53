package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class UserDataResponse (
    val data: UserData
) {
    @Keep
    data class UserData (
        @SerializedName("features")
        val features: Features?
    ) {
        data class Features (
            @SerializedName("video_call")
            val videoCall: Boolean
        )
    }
}
