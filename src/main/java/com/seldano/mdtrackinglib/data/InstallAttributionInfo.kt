/*
 * Mutable holder pairing an install campaign with a udid; both may be null.
 */
package com.seldano.mdtrackinglib.data

import androidx.annotation.Keep

@Keep
data class InstallAttributionInfo(
    var campaign: String?,
    var udid: String?,
)
