/*
 * Gson-mapped allergy record in which the JSON key description fills details, which may be null,
 * while name and severity stay mutable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Allergy(@SerializedName("id") @JvmField val id: Long,
                   @SerializedName("name") @JvmField var name: String,
                   @SerializedName("severity") @JvmField var severity: Long,
                   @SerializedName("description") @JvmField var details: String?)
