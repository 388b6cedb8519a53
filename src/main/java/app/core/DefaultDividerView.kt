package app.core

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Row placed in the professional list between the available and the unavailable professionals
 * when the configured banner adapter supplies no divider of its own.
 */
class DefaultDividerView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        val label = TextView(context)
        label.setText(R.string.home_divider_unavailable)
        label.gravity = Gravity.CENTER_VERTICAL
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val padding = (16 * density).toInt()
        label.setPadding(padding, padding / 2, padding, padding / 2)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
