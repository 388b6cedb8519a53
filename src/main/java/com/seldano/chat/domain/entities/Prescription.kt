package com.seldano.chat.domain.entities

/**
 * The user's prescription: its PDF and the day ("dd/MM/yyyy") and time ("HH:mm") it last changed.
 */
data class Prescription(
    val prescriptionUrl: String,
    val lastModifiedDate: String,
    val lastModifiedHour: String
)
