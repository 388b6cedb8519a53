package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

/**
 * A medication as the medical-history API sends and receives it. Id 0 marks a new record.
 */
data class ExternalMedication(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("posology") val posology: String,
    @SerializedName(value = "details", alternate = ["description"]) val details: String?,
    @SerializedName("userId") val userId: String?
)
