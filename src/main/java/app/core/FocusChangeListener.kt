package app.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * For the text fields of a form: when field [field] (its position in the form) loses focus its
 * text is trimmed, and when no other view took the focus the keyboard is hidden.
 */
class FocusChangeListener(val field: Int, private val activity: Activity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) return
        if (view is EditText) {
            val text = view.text?.toString() ?: ""
            if (text != text.trim()) view.setText(text.trim())
        }
        if (activity.currentFocus == null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
