package com.seldano.videocall.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Body of GET api/v3/config: the features the account may use. */
@Keep
data class Configuration(
    @SerializedName("features")
    val features: ProfileData.Features?
)
