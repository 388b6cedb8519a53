/*
 * Gson shape of the answer to a consultation request. The Gson instance that reads it turns
 * assigned_at, cancelled_at and finished_at into java.util.Date, and each date is null when the
 * JSON leaves it out.
 */
package com.seldano.videocall.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date

/** Body of POST customers/v1/video-consultations: the consultation just requested. */
@Keep
data class ConsultationResponse(
    @SerializedName("data")
    val data: Consultation?
) {
    /**
     * id and status are declared non-null, yet Gson fills fields by reflection and leaves them
     * null if the JSON omits them.
     */
    @Keep
    data class Consultation(
        @SerializedName("id")
        val id: Int,
        @SerializedName("status")
        val status: String,
        @SerializedName("professional_hash")
        val professionalHash: String?,
        @SerializedName("room_id")
        val roomId: String?,
        @SerializedName("customer_hash")
        val customerHash: String?,
        @SerializedName("assigned_at")
        val assignedAt: Date?,
        @SerializedName("cancelled_at")
        val cancelledAt: Date?,
        @SerializedName("finished_at")
        val finishedAt: Date?
    )
}
