package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName as ho0
import androidx.annotation.Keep

@Keep
data class UserDataResponse (
    val data: UserData
) {
    @Keep
    data class UserData (
        @ho0("features")
        val features: Features?
    ) {
        data class Features (
            @ho0("video_call")
            val videoCall: Boolean
        )
    }
}
