/*
 * Shows the medical-history prescriptions screen and lets the user download the prescription.
 * onCreate shows the title bar, sets the layout and attaches observers to the view model's
 * download state and prescription result. It then shows or hides the drug-provider group from an
 * application meta-data flag and starts the prescription repository with forwarders built on the
 * view model. The companion's extension functions give the download button's listener and the
 * observers access to the view model, a long snackbar and a storage-permission check.
 */
package com.seldano.chat.activities.medicalhistory.prescription

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.core.BaseActivity
import app.core.DoctorHelper
import app.core.ErrorForwarder
import app.core.MedicalHistoryTitleBar
import app.core.PrescriptionDownloadViewModel
import app.core.R
import app.core.ViewModelFactory
import app.core.WritePermissionClickListener
import com.google.android.material.snackbar.Snackbar
import com.seldano.chat.PermissionManager
import kotlin.jvm.JvmStatic
import app.core.DownloadObserver
import app.core.PrescriptionObserver
import app.core.PrescriptionForwarder

class MedicalPrescriptionActivity : BaseActivity() {

    private val viewModelFactory: ViewModelFactory by lazy {
        // The !! throws if DoctorHelper.instance is still null when the view model is first read
        // in onCreate.
        ViewModelFactory(DoctorHelper.instance!!, applicationContext)
    }

    private val viewModel: PrescriptionDownloadViewModel by lazy {
        // ViewModelProvider hands back the same instance for this activity across configuration
        // changes, so a fetch in progress is not lost on rotation.
        ViewModelProvider(this, viewModelFactory)[PrescriptionDownloadViewModel::class.java]
    }

    private val permissionManager: PermissionManager by lazy {
        PermissionManager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar = MedicalHistoryTitleBar(this, getString(R.string.seldano_medical_history_prescriptions)).apply { show() }
        setContentView(R.layout.mediquo_activity_medical_prescription)
        // Both observers are attached before the repository is started below, so they are already
        // in place when its result arrives.
        viewModel.downloadState.observe(this, DownloadObserver(this))
        viewModel.prescriptionResult.observe(this, PrescriptionObserver(this))
        // A missing meta-data bundle and a missing key both turn the flag into false, so the
        // drug-provider group stays hidden unless the manifest sets it to true.
        val drugProviderEnabled = this.packageManager.getApplicationInfo(
            this.packageName,
            PackageManager.GET_META_DATA
        ).metaData?.getBoolean("medicalhistory.prescription.drugProvider", false) ?: false

        if (drugProviderEnabled) {
            findViewById<Group>(R.id.medicalPrescriptionDrugProviderGroup).visibility = View.VISIBLE
        } else {
            findViewById<Group>(R.id.medicalPrescriptionDrugProviderGroup).visibility = View.GONE
        }
        // The listener receives the activity and can reach needsStoragePermissions and
        // showSnackbar through the companion.
        findViewById<View>(R.id.medicalPrescriptionDownloadButton).setOnClickListener(WritePermissionClickListener(this))
        // The repository is started on every onCreate, so a recreated activity fetches again.
        viewModel.prescriptionRepository.execute(
            PrescriptionForwarder(viewModel),
            ErrorForwarder(viewModel),
            Unit)
    }

    @Keep
    companion object {

        @JvmStatic
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, MedicalPrescriptionActivity::class.java).apply {
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity, such as an application context.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            // Only an Activity can override the transition, so a non-Activity caller gets the
            // default animation.
            if (context is Activity) context.overridePendingTransition(
                R.anim.mediquo_right_side_in,
                R.anim.mediquo_hold
            )
        }

        /**
         * Lets code in the same module read the private view model.
         */
        internal fun MedicalPrescriptionActivity.viewModelOf() = viewModel

        internal fun MedicalPrescriptionActivity.showSnackbar(string: String) {
            Snackbar.make(findViewById(android.R.id.content), string, Snackbar.LENGTH_LONG).show()
        }

        // True while any of the storage permissions is still not granted
        internal fun MedicalPrescriptionActivity.needsStoragePermissions(): Boolean {
            // Initialises the lazy permission manager before checking
            permissionManager
            val permissions = listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            for (permission in permissions) {
                // If read access is granted but write access is not, the loop returns true on the
                // second permission, and false only when both are granted.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true
                }
            }
            return false
        }
    }
}
