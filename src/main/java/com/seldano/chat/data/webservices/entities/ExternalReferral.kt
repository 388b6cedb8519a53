package com.seldano.chat.data.webservices.entities

import app.core.CompanyInfo
import app.core.ProfessionalInfo
import com.google.gson.annotations.SerializedName

/**
 * A referral document as listed by the API; type is "therapeutic_procedures",
 * "diagnostic_procedures" or "interconsultation".
 */
data class ExternalReferral(
    @SerializedName("id") val id: Int?,
    @SerializedName("type") val type: String?,
    @SerializedName("customerHash") val customerHash: String?,
    @SerializedName("professionalHash") val professionalHash: String?,
    @SerializedName("filename") val filename: String?,
    @SerializedName("friendlyName") val friendlyName: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("company") val company: CompanyInfo?,
    @SerializedName("professional") val professional: ProfessionalInfo?,
    @SerializedName("createdAt") val createdAt: String?
)
