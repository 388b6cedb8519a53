/*
 * Holds a dialog's message plus accept, neutral and cancel labels, each with a success variant,
 * all defaulting to empty strings.
 */
package com.seldano.videocall.views.dialog

import androidx.annotation.Keep

@Keep
data class VideoCallDialogAdapterTextContainer(
    val message:String? = "",

    val acceptText: String? = "",
    val acceptSuccessText: String? = "",

    val neutralText: String? = "",
    val neutralSuccessText: String? = "",

    val cancelText: String? = "",
    val cancelSuccessText: String? = ""

)
