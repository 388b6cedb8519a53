package app.core

/** Buttons of a VideocallDialogHelper dialog: positive, negative and neutral. */
interface DialogCallback {
    fun onAccept()

    fun onCancel()

    fun onNeutral()
}
