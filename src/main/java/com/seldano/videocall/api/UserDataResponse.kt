package com.seldano.videocall.api

import `$`.ho0
import androidx.annotation.Keep

@Keep
data class UserDataResponse (
    val data: UserData
) {
    @Keep
    data class UserData (
        @ho0(name = "features")
        val features: Features?
    ) {
        data class Features (
            @ho0(name = "video_call")
            val videoCall: Boolean
        )
    }
}
