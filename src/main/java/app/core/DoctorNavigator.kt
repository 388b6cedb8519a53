package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.seldano.chat.activities.ChatActivity

/**
 * Opens the chat SDK's screens. Other areas add their own destinations here.
 */
object DoctorNavigator {

    /** Opens the chat with the professional whose hash is given. */
    @JvmStatic
    fun navigateToChat(context: Context?, doctorHash: String) {
        if (context == null) return
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra(ChatActivity.EXTRA_DOCTOR_HASH, doctorHash)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Shows the professional's profile: the chat screen opened on its profile card. */
    @JvmStatic
    fun navigateToDoctor(activity: Activity, doctorHash: String) {
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra(ChatActivity.EXTRA_DOCTOR_HASH, doctorHash)
        intent.putExtra(ChatActivity.EXTRA_SHOW_PROFILE, true)
        activity.startActivity(intent)
    }

    /** Opens the SDK's entry screen (the app's launcher activity, which leads to the list). */
    @JvmStatic
    fun open(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context.startActivity(intent)
    }

    // region medical history (screens named by class, so this object does not depend on them)

    private const val MEDICAL_HISTORY = "com.seldano.chat.activities.medicalhistory."

    /** Opens the form for a new disease. */
    @JvmStatic
    fun openNewDisease(activity: Activity) = openForm(activity, MEDICAL_HISTORY + "DiseaseActivity")

    /** Opens the form for a new allergy. */
    @JvmStatic
    fun openAddAllergy(activity: Activity) = openForm(activity, MEDICAL_HISTORY + "AllergyActivity")

    /** Opens the form for a new medication. */
    @JvmStatic
    fun openMedicationForm(activity: Activity) = openForm(activity, MEDICAL_HISTORY + "MedicationActivity")

    /**
     * Reports are written by professionals, so asking for a new one means consulting one: opens the
     * professional list.
     */
    @JvmStatic
    fun openReportForm(activity: Activity) = open(activity)

    private fun openForm(activity: Activity, screen: String) {
        activity.startActivity(Intent().setClassName(activity, screen).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        activity.overridePendingTransition(AnimRes.mediquo_right_side_in, AnimRes.mediquo_hold)
    }

    // endregion
}
