package app.core

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Nullable fields with defaults, so a JSON object with missing keys still maps to an instance.
 */
data class ProfessionalInfo(
    @JsonKey("id")
    var id: Int? = null,
    @JsonKey("token")
    var token: String? = null,
    @JsonKey("connected")
    var connected: Int? = null,
    @JsonKey("hash")
    var hash: String? = null,
    @JsonKey("name")
    var name: String? = null
) {
    override fun toString(): String =
        "Professional(id=$id, token=$token, connected=$connected, hash=$hash, name=$name)"
}
