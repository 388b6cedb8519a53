package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
internal data class OneToOneVcBody (
    @SerializedName("professional_hash")
    val professionalHash : String? = null,
    @SerializedName("component")
    val component: String = "sdk-videocall-android",
    @SerializedName("version")
    val version: String? = null
)
