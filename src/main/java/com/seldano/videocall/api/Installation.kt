package com.seldano.videocall.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Body of POST api/v3/installations: the installation the server registered. */
@Keep
data class Installation(
    @SerializedName("installation_guid")
    val installationGuid: String?
)
