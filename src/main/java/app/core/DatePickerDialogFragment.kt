/*
 * Shows a platform date picker that opens on the stored calendar's day. On confirm, it stores a
 * new calendar at midnight of the picked date and reports it to the listener.
 */
package app.core

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** A date picker opened on [calendar] (today when null) that hands the chosen day to [listener]. */
class DatePickerDialogFragment : DialogFragment() {
    var calendar: Calendar? = null
    var listener: OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = calendar ?: Calendar.getInstance()
        return DatePickerDialog(requireContext(), { _, year, month, day ->
            val chosen = Calendar.getInstance()
            // Clearing first leaves the time fields at midnight, so the result holds only the
            // picked date.
            chosen.clear()
            chosen.set(year, month, day)
            calendar = chosen
            listener?.onDateSet(chosen)
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
    }
}
