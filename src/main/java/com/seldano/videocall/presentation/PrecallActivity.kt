/*
 * Screen logic of the waiting room. While started, it listens to the shared ConsultationSession
 * for two events: a doctor change rewrites the status labels, and a video session change may open
 * VideoCallActivity. The call opens only when the session, the doctor and both camera and
 * microphone permissions are all present. Each of those inputs therefore reruns the same check.
 * The buttons of the cancel and permission dialogs go through PrecallDialogClickListener and
 * PrecallOptionClickListener, each built with a button index and this activity.
 */
package com.seldano.videocall.presentation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.core.BaseActivity
import app.core.CancelConsultationCoroutine
import app.core.ConsultationPresenter
import app.core.ConsultationSession
import app.core.PrecallDialogClickListener
import app.core.PrecallOptionClickListener
import com.seldano.videocall.R
import com.seldano.videocall.fcm.VideocallPush
import com.seldano.videocall.models.Doctor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Waiting room of a requested video consultation. It shows whether a professional has been
 * assigned and opens the call screen as soon as the consultation's video session is known. The
 * camera and microphone are asked for here, before the call.
 */
class PrecallActivity : BaseActivity(),
    ConsultationSession.DoctorListener, ConsultationSession.VideocallListener {

    companion object {
        /**
         * Intent extra, true when the professional was already assigned when the screen opened; an
         * absent extra reads as false.
         */
        const val EXTRA_PROFESSIONAL_ASSIGNED = "EXTRA_PROFESSIONAL_ASSIGNED"
        /**
         * Request code that marks this screen's permission answer; onRequestPermissionsResult
         * ignores answers with any other code.
         */
        private const val PERMISSIONS_REQUEST = 7001
        /**
         * Both entries must be granted, because hasCallPermissions checks all of them.
         */
        private val CALL_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        /** Cancel dialog, positive button: the consultation request is cancelled. */
        @JvmStatic
        fun onDialogPositiveClick(activity: PrecallActivity) {
            // Only the application context is captured, so the toasts can still show after the
            // activity has finished.
            val appContext = activity.applicationContext
            // This scope has no Job tied to the activity, so closing the screen does not stop the
            // cancel request.
            CoroutineScope(Dispatchers.Main).launch {
                CancelConsultationCoroutine(object : ConsultationPresenter.CancellationView {
                    // The cancel answers on an IO thread; the toasts are shown from the main one.
                    override fun onSuccess() {
                        // launch here resolves to the enclosing scope's launch, so the toast runs
                        // on Main whatever thread onSuccess comes from.
                        launch { Toast.makeText(appContext, R.string.mediquovc_precall_cancelled, Toast.LENGTH_SHORT).show() }
                    }

                    override fun onFailure(message: String?) {
                        launch { Toast.makeText(appContext, R.string.mediquovc_precall_cancel_error, Toast.LENGTH_LONG).show() }
                    }

                    // An error is shown the same way as a failure; its title is not used.
                    override fun onError(title: String, message: String?) {
                        onFailure(message)
                    }
                }).cancel()
            }
        }

        /** Permission dialog, positive button: the camera and microphone are requested again. */
        @JvmStatic
        fun onOptionPositiveClick(activity: PrecallActivity) {
            // After the user has chosen not to be asked again, the system answers at once with a
            // denial, so the permission dialog opens again.
            ActivityCompat.requestPermissions(activity, CALL_PERMISSIONS, PERMISSIONS_REQUEST)
        }
    }

    /**
     * Keeps VideoCallActivity from opening twice when several events arrive before finish takes
     * effect.
     */
    private var callStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mediquovc_activity_precall)
        // The !! turns an absent view into a crash at creation rather than a button that does
        // nothing.
        findViewById<Button>(R.id.btn_precall_cancel)!!.setOnClickListener { showCancelDialog() }
        // The doctor already in the session is shown at once. The label reads assigned only if the
        // extra says so, even when a doctor is known.
        showDoctor(ConsultationSession.doctor, intent.getBooleanExtra(EXTRA_PROFESSIONAL_ASSIGNED, false))

        // The permissions are asked for only when not yet granted; a grant reaches
        // onRequestPermissionsResult, which reruns the call check.
        if (!hasCallPermissions()) {
            ActivityCompat.requestPermissions(this, CALL_PERMISSIONS, PERMISSIONS_REQUEST)
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are added in onStart and removed in onStop, so events reach this screen only
        // while it is visible.
        ConsultationSession.doctorListeners.add(this)
        ConsultationSession.videocallListeners.add(this)
        // The listener does not replay a session that arrived while the screen was stopped, so the
        // current value is checked on each start.
        onVideocallChanged(ConsultationSession.videocall)
    }

    override fun onStop() {
        ConsultationSession.doctorListeners.remove(this)
        ConsultationSession.videocallListeners.remove(this)
        super.onStop()
    }

    override fun onDoctorChanged(doctor: Doctor?) {
        // The session may call from any thread, and views are touched only on the UI thread. A
        // null doctor brings back the waiting state.
        runOnUiThread { showDoctor(doctor, doctor != null) }
    }

    override fun onVideocallChanged(videocall: VideocallPush.Videocall?) {
        runOnUiThread {
            // The call needs the video session, the doctor and the device permissions.
            if (videocall != null && ConsultationSession.doctor != null && hasCallPermissions() &&
                !callStarted && !isFinishing
            ) {
                // Set before startActivity, so a second queued runnable finds it set and does
                // nothing.
                callStarted = true
                startActivity(Intent(this, VideoCallActivity::class.java))
                // Closing the waiting room means going back from the call does not return to it.
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSIONS_REQUEST) return
        // The permissions are read again instead of from grantResults, so granting only one of the
        // two counts as a denial.
        if (hasCallPermissions()) {
            onVideocallChanged(ConsultationSession.videocall)
        } else {
            // Not cancelable, so the user must pick retry (index 0) or leave (index 1); each
            // button's listener gets its index and this activity.
            AlertDialog.Builder(this)
                .setMessage(R.string.mediquovc_precall_permissions_message)
                .setPositiveButton(R.string.mediquovc_precall_permissions_retry, PrecallOptionClickListener(0, this))
                .setNegativeButton(R.string.mediquovc_precall_leave, PrecallOptionClickListener(1, this))
                .setCancelable(false)
                .show()
        }
    }

    /**
     * The cancel button passes index 0 and the leave button index 1 to PrecallDialogClickListener;
     * keep waiting has no listener and only dismisses.
     */
    private fun showCancelDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.mediquovc_precall_cancel_message)
            .setPositiveButton(R.string.mediquovc_precall_cancel, PrecallDialogClickListener(0, this))
            .setNeutralButton(R.string.mediquovc_precall_leave, PrecallDialogClickListener(1, this))
            .setNegativeButton(R.string.mediquovc_precall_keep_waiting, null)
            .show()
    }

    private fun showDoctor(doctor: Doctor?, assigned: Boolean) {
        val status = findViewById<TextView>(R.id.lbl_precall_status)!!
        val name = findViewById<TextView>(R.id.lbl_precall_doctor)!!
        if (assigned && doctor != null) {
            status.setText(R.string.mediquovc_precall_assigned)
            // Name and speciality are joined with " - " and nulls are skipped: a name alone shows
            // just the name, and two nulls give an empty label.
            name.text = listOfNotNull(doctor.name, doctor.speciality).joinToString(" - ")
        } else {
            status.setText(R.string.mediquovc_precall_waiting)
            name.text = ""
        }
    }

    /**
     * True only when every entry of CALL_PERMISSIONS is granted.
     */
    private fun hasCallPermissions() = CALL_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
}
