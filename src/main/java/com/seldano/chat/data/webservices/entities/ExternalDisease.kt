package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

/**
 * A disease as the medical-history API sends and receives it. Id 0 marks a new record in a POST body.
 */
data class ExternalDisease(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName(value = "description", alternate = ["details"]) val description: String?,
    @SerializedName("diagnosisDate") val diagnosisDate: String?,
    @SerializedName("resolutionDate") val resolutionDate: String?,
    @SerializedName("userHash") val userHash: String?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("updatedAt") val updatedAt: String?
)
