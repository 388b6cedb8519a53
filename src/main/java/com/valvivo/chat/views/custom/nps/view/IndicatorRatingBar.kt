package com.valvivo.chat.views.custom.nps.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Horizontal NPS bar holding the eleven score buttons (0 to 10) declared in its layout.
 * NpsScoreClickListener colours the buttons and records the pick here.
 */
class IndicatorRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Score last picked (0 to 10); meaningful only when [hasSelection] is true. */
    var selectedValue: Int = 0

    /** Set once the user has tapped a score button. */
    var hasSelection: Boolean = false

    init {
        orientation = HORIZONTAL
    }
}
