package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

/**
 * An allergy as sent in an update. The record's bookkeeping fields are left to the server (null).
 */
data class ExternalAllergy(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("severity") val severity: Long,
    @SerializedName("description") val details: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("userHash") val userHash: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("deletedAt") val deletedAt: String? = null
)
