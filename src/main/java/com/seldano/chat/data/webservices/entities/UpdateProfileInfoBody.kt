package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep

/** PUT white-label/v1/profile body; gender 0 male, 1 female, 2 other; birthDate as yyyy-MM-dd or null. */
@Keep
data class UpdateProfileInfoBody(
    val firstName: String,
    val lastName: String,
    val gender: Long,
    val birthDate: String?
)
