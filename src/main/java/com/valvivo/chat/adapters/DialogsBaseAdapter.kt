package com.valvivo.chat.adapters

import android.app.Activity
import android.app.AlertDialog
import com.alan.esconsultation.R

/**
 * Dialogs a flavour may replace. The class named by R.string.dialogs_adapter_class is built by
 * reflection (public no-arg constructor); this base shows plain informative dialogs.
 */
open class DialogsBaseAdapter {

    /** Tells the user that a request of theirs is still being processed. */
    open fun showInProcessDialog(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_in_process_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Runs when the divider above the unavailable professionals is tapped: explains it. */
    open fun doDividerAction(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.home_divider_unavailable)
            .setMessage(R.string.dialog_divider_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
