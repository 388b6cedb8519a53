package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

/**
 * The user's current prescription document: where to download it and when it last changed
 * (ISO 8601).
 */
data class PrescriptionResponse(
    @SerializedName("url") val url: String,
    @SerializedName("updatedAt") val updatedAt: String?
)
