package app.core

import com.google.gson.annotations.SerializedName

/**
 * The company a referral was issued for. Nullable fields with defaults, so missing keys still map.
 */
data class CompanyInfo(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("apiKey") val apiKey: String? = null
)
