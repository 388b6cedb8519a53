package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
internal data class VcBody (
    @SerializedName("component")
    val component: String = "sdk-videocall-android",
    @SerializedName("version")
    val version: String? = null
)
