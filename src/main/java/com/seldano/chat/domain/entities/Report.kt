package com.seldano.chat.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * A medical report: its PDF, creation time ("yyyy-MM-dd'T'HH:mm:ssZZ") and the professional who
 * wrote it.
 */
data class Report(
    @SerializedName("pdf_url") val pdf_url: String,
    @SerializedName("created_at") val created_at: String,
    @SerializedName("maker") val maker: Maker
) {
    data class Maker(
        @SerializedName("avatar") val avatar: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("description") val description: String?
    )
}
