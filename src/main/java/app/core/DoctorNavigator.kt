package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.seldano.chat.activities.ChatActivity
import com.seldano.chat.activities.medicalhistory.AllergyActivity
import com.seldano.chat.activities.medicalhistory.DiseaseActivity
import com.seldano.chat.activities.medicalhistory.MedicationActivity

/**
 * Opens the chat SDK's screens.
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

    /** Opens the form of a new disease (no "disease_id" extra). */
    @JvmStatic
    fun openNewDisease(activity: Activity) {
        activity.startActivity(Intent(activity, DiseaseActivity::class.java))
    }

    /** Opens the form of a new allergy (no allergy id extra). */
    @JvmStatic
    fun openAddAllergy(activity: Activity) {
        activity.startActivity(Intent(activity, AllergyActivity::class.java))
    }

    /** Opens the form of a new medication (no "medication_id" extra). */
    @JvmStatic
    fun openMedicationForm(activity: Activity) {
        activity.startActivity(Intent(activity, MedicationActivity::class.java))
    }

    /**
     * Reports are written by the professionals and there is no form to add one: opens the SDK's
     * entry (the professional list) so the user can ask a professional for it.
     */
    @JvmStatic
    fun openReportForm(activity: Activity) {
        open(activity)
    }
}
