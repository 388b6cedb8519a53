/*
 * Handles a click that downloads a prescription. On devices below Android 10, when the activity
 * reports that it still needs storage permissions, it first requests read and write access. A
 * composite listener runs the download once the permissions are granted and shows a long snackbar
 * with a settings button if any is denied. In every other case the download runs at once through
 * the activity's view model.
 */
package app.core

import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity

class WritePermissionClickListener(private val activity: MedicalPrescriptionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Storage permissions are only asked for below Android 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (with(MedicalPrescriptionActivity) { activity.needsStoragePermissions() }) {
                // The activity's content root anchors the denial snackbar.
                val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
                val message = activity.getString(R.string.seldano_edit_permissions_write_external)
                val grantedListener = PermissionsGrantedListener(DownloadPrescriptionAction(activity))
                val deniedListener = SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(rootView, message)
                    .withOpenSettingsButton(activity.getString(R.string.seldano_settings))
                    .withDuration(Snackbar.LENGTH_LONG)
                    .build()
                // The composite passes each result to both listeners, so the grant action and the
                // denial snackbar both see it.
                val listener = CompositeMultiplePermissionsListener(grantedListener, deniedListener)
                val permissions = arrayListOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                Dexter.withActivity(activity).withPermissions(permissions).withListener(listener).check()
            } else {
                with(MedicalPrescriptionActivity) { activity.viewModelOf() }.download()
            }
        } else {
            with(MedicalPrescriptionActivity) { activity.viewModelOf() }.download()
        }
    }
}
