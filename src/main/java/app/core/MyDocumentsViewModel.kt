/*
 * Keeps the medical-history item list for a documents screen and publishes it through LiveData.
 * buildItems clears and refills the list from the visibility options and the videocall flag, then
 * emits an ItemsLoaded event; HistoryErrorCallback calls it after a failed request.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions

internal class MyDocumentsViewModel(
    private val repository: MedicalHistoryRepository,
    private val visibilityOptions: HashMap<MedicalHistoryVisibilityOptions, Boolean>
) :
    BaseViewModel() {

    private val items: MutableList<MedicalHistoryItemType> = mutableListOf()
    private val mutableEvents = MutableLiveData<MedicalHistoryEvent>()
    val events = mutableEvents
    var hasVideocall = false

    companion object {

        /** Builds the list afresh from the visibility options and the videocall flag. */
        fun buildItems(viewModel: MyDocumentsViewModel) {
            val list = viewModel.items
            list.clear()

            // The videocall report is added only when hasVideocall is true and reports are
            // visible. A missing option key counts as hidden, because only == true adds an item.
            if (viewModel.hasVideocall) {
                if (viewModel.visibilityOptions[MedicalHistoryVisibilityOptions.reports] == true) {
                    list.add(MedicalHistoryItemType.VIDEOCALL_REPORT)
                }
            }

            // The order is fixed: with every option true and a videocall, the list is
            // VIDEOCALL_REPORT, DERIVATION, PRESCRIPTION.
            if (viewModel.visibilityOptions[MedicalHistoryVisibilityOptions.referrals] == true) {
                list.add(MedicalHistoryItemType.DERIVATION)
            }
            if (viewModel.visibilityOptions[MedicalHistoryVisibilityOptions.prescriptions] == true) {
                list.add(MedicalHistoryItemType.PRESCRIPTION)
            }

            // Assigning value directly, not through postValue, must happen on the main thread.
            viewModel.mutableEvents.value = MedicalHistoryEvent.ItemsLoaded(list)
        }


    }
}
