/*
 * ViewModel factory that gets the helper from DoctorHelper's companion only when the view model is
 * created.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions

/**
 * Builds the My documents view model on the SDK's medical-history repository.
 */
class DocumentsFactory(
    private val doctorHelper: DoctorHelper.INSTANCE,
    private val visibilityOptions: HashMap<MedicalHistoryVisibilityOptions, Boolean>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches MyDocumentsViewModel and its supertypes, and any other class is rejected.
        if (modelClass.isAssignableFrom(MyDocumentsViewModel::class.java)) {
            val helper = doctorHelper.instance ?: throw IllegalStateException("SeldaNoClient is not initialised")
            // DoctorHelper builds this field as a MedicalHistoryRepository, so the cast matches
            // what it creates.
            return MyDocumentsViewModel(helper.medicalHistoryRepository as MedicalHistoryRepository, visibilityOptions) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
