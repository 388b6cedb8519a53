/*
 * Namespace object for the Gson types nested in a consultation push; it holds no state.
 */
package com.seldano.videocall.fcm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Parts of a consultation push. */
object ConsultationPush {
    /**
     * Every field is nullable, so a push that lacks them still parses.
     */
    @Keep
    data class Professional(
        @SerializedName("name")
        val name: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("avatar")
        val avatar: String?
    )

    /**
     * body is the push's text; it is null when absent.
     */
    @Keep
    data class Message(
        @SerializedName("body")
        val body: String?
    )
}
