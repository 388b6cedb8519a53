package com.seldano.videocall.api

import com.google.gson.annotations.SerializedName as ho0
import androidx.annotation.Keep

@Keep
internal data class OneToOneVcBody (
    @ho0("professional_hash")
    val professionalHash : String? = null,
    @ho0("component")
    val component: String = "sdk-videocall-android",
    @ho0("version")
    val version: String? = null
)
