package app.core

import java.util.Calendar

/** Receives the day chosen in a DatePickerDialogFragment. */
interface OnDateSetListener {
    fun onDateSet(date: Calendar?)
}
