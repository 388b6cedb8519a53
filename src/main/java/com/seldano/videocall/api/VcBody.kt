package com.seldano.videocall.api

import `$`.ho0
import androidx.annotation.Keep

@Keep
internal data class VcBody (
    @ho0(name = "component")
    val component: String = "sdk-videocall-android",
    @ho0(name = "version")
    val version: String? = null
)
