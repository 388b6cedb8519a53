package app.core

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** Reads colours from the current theme. */
object ColorResolver {
    /** The colour a theme attribute (such as R.attr.colorPrimary) points to, or 0 if unset. */
    @JvmStatic
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
