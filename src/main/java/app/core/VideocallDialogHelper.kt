/*
 * Shows a centered, light-themed alert with the container's message and up to three buttons, each
 * forwarding its click to the matching DialogCallback method.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.seldano.videocall.views.dialog.VideoCallDialogAdapterTextContainer

object VideocallDialogHelper {

    fun showDialog(context: Context, container: VideoCallDialogAdapterTextContainer,
                   callback: DialogCallback) {

        val textToDisplay: String? = container.message
        val acceptText: String? = container.acceptText
        val cancelText: String? = container.cancelText
        val alertDialogBuilder =
            AlertDialog.Builder(ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light))
        alertDialogBuilder.setMessage(textToDisplay)
        // A null button text leaves that button out of the dialog.
        alertDialogBuilder.setPositiveButton(acceptText) { _, _ -> callback.onAccept() }
        alertDialogBuilder.setNegativeButton(cancelText) { _, _ -> callback.onCancel() }
        val neutralText: String? = container.neutralText
        val neutralListener = DialogInterface.OnClickListener { _, _ -> callback.onNeutral() }
        alertDialogBuilder.setNeutralButton(neutralText, neutralListener)

        val alertDialog = alertDialogBuilder.create()
        // Back press dismisses the dialog without calling the callback, while touches outside it
        // are ignored.
        alertDialog.setCancelable(true)
        // Must run before show(), which installs the dialog content.
        alertDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        alertDialog.window!!.setGravity(Gravity.CENTER)
        alertDialog.setCanceledOnTouchOutside(false)

        // Width comes from ConsultationPresenter.context, not the context passed in.
        val metrics = ConsultationPresenter.context.resources.displayMetrics
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(alertDialog.window!!.attributes)
        // 94% of screen width, truncated: 1080 px gives 1015 px.
        layoutParams.width = (metrics.widthPixels * 0.94).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.window!!.attributes = layoutParams
        alertDialog.show()
    }

}
