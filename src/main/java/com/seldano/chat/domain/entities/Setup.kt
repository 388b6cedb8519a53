package com.seldano.chat.domain.entities

import androidx.annotation.Keep

/** Client configuration from 2/setup; the medical history section says which screens are offered. */
@Keep
data class Setup(val medicalHistory: MedicalHistory?) {
    @Keep
    data class MedicalHistory(val options: Options?)
}
