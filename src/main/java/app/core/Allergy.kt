package app.core

import com.google.gson.annotations.SerializedName

/**
 * JSON "description" maps to details, the only field declared nullable.
 */
data class Allergy(@SerializedName("id") val id: Long,
                   @SerializedName("name") var name: String,
                   @SerializedName("severity") var severity: Long,
                   @SerializedName("description") var details: String?)
