package com.seldano.videocall.fcm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The consultation push (data["data"]): a call announcement with its video session, or a status change. */
@Keep
data class VideocallPush(
    @SerializedName("type")
    val type: String?,
    @SerializedName("tokbox")
    val tokbox: Videocall,
    @SerializedName("professional")
    val professional: ConsultationPush.Professional,
    @SerializedName("message")
    val message: ConsultationPush.Message?
) {
    /** The video session to join: its OpenTok session and token, and the call id for pick-up and hang-up. */
    @Keep
    data class Videocall(
        @SerializedName("tokenId")
        val tokenId: String,
        @SerializedName("sessionId")
        val sessionId: String,
        @SerializedName("videoCallId")
        val videoCallId: Int
    )
}
