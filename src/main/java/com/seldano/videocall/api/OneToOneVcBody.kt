package com.seldano.videocall.api

import `$`.ho0
import androidx.annotation.Keep

@Keep
internal data class OneToOneVcBody (
    @ho0(name = "professional_hash")
    val professionalHash : String? = null,
    @ho0(name = "component")
    val component: String = "sdk-videocall-android",
    @ho0(name = "version")
    val version: String? = null
)
