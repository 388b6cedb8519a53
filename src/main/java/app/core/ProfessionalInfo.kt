/*
 * A Gson-mapped professional record. Every field is nullable and defaults to null, so JSON keys
 * that are absent leave those fields empty.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ProfessionalInfo(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("connected")
    var connected: Int? = null,
    @SerializedName("hash")
    var hash: String? = null,
    @SerializedName("name")
    var name: String? = null
) {
    /**
     * The output includes every field, token included.
     */
    override fun toString(): String =
        "Professional(id=$id, token=$token, connected=$connected, hash=$hash, name=$name)"
}
