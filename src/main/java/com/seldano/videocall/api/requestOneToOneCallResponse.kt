/*
 * Gson shape of the one-to-one consultation answer. It follows ConsultationResponse field by
 * field, but every field here is nullable.
 */
package com.seldano.videocall.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date

/** Body of POST customers/v1/video-consultations-1to1; here the consultation id comes as a string. */
@Keep
data class requestOneToOneCallResponse(
    @SerializedName("data")
    val data: OneToOneConsultation?
) {
    /**
     * Unlike ConsultationResponse.Consultation, id is a String and status is nullable. Gson reads
     * a numeric id into this String as its text: 42 becomes "42".
     */
    @Keep
    data class OneToOneConsultation(
        @SerializedName("id")
        val id: String?,
        @SerializedName("status")
        val status: String?,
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
