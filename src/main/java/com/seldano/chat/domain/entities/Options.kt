package com.seldano.chat.domain.entities

import androidx.annotation.Keep

/** Medical history sections enabled for this client (part of Setup). */
@Keep
data class Options(
    val hasMedicalReports: Boolean,
    val hasMedicalDerivations: Boolean,
    val hasPrescription: Boolean
)
