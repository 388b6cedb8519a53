/*
 * Gson shape of the current-consultation answer, with everything nested under data: the
 * consultation, the video session set up for it and the assigned professional.
 */
package com.seldano.videocall.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Body of GET customers/v1/video-consultations/current; data is null when there is none. */
@Keep
data class CurrentConsultationResponse(
    @SerializedName("data")
    val data: CurrentConsultation?
) {
    /**
     * Only videoConsultation is declared non-null. tokbox is null until a call has been set up,
     * and professional may also be absent.
     */
    @Keep
    data class CurrentConsultation(
        @SerializedName("video_consultation")
        val videoConsultation: VideoConsultation,
        @SerializedName("tokbox")
        val tokbox: Tokbox?,
        @SerializedName("professional")
        val professional: Professional?
    )

    /**
     * All four fields are nullable strings. status and workflow are free text, not an enum, so a
     * value the app does not know still parses.
     */
    @Keep
    data class VideoConsultation(
        @SerializedName("room_id")
        val roomId: String?,
        @SerializedName("professional_hash")
        val professionalHash: String?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("workflow")
        val workflow: String?
    )

    /** The video session of the consultation, once a call has been set up. */
    @Keep
    data class Tokbox(
        @SerializedName("token_id")
        val tokenId: String,
        @SerializedName("session_id")
        val sessionId: String,
        @SerializedName("call_id")
        val callId: Int
    )

    /**
     * Same keys as ConsultationPush.Professional but a separate type, so a push's professional and
     * this one are not interchangeable.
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
}
