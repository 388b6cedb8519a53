/*
 * Immutable record of nullable user strings; mail and specialty default to null, so callers may
 * leave them out.
 */
package com.seldano.mdtrackinglib.data

import androidx.annotation.Keep

@Keep
data class UserExtraInfo(
    val userInfoId: String?,
    val phone: String?,
    val name: String?,
    val surname: String?,
    val status: String?,
    val gender: String?,
    val birthday: String?,
    val menuOption: String?,
    val mail: String? = null,
    val specialty: String? = null
)
