/*
 * Holds a value and an optional description, which Gson serializes under the same names.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class NpsBody(
    @SerializedName("value")
    @JvmField
    var value: String,
    @SerializedName("description")
    @JvmField
    var description: String?
)
