/*
 * Observer of the view model's events.
 */
package app.core

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.seldano.chat.activities.medicalhistory.documents.MyDocumentsActivity

/**
 * Shows the rows the My documents view model decided on.
 */
class DocumentsObserver(private val activity: MyDocumentsActivity) : Observer<MedicalHistoryEvent> {
    override fun onChanged(value: MedicalHistoryEvent) {
        // Only ItemsLoaded events are acted on.
        if (value is MedicalHistoryEvent.ItemsLoaded) {
            // Nothing happens if the list view is missing or its adapter is not a
            // DocumentsAdapter.
            val list = activity.findViewById<RecyclerView>(R.id.documentOptionsList)
            (list?.adapter as? DocumentsAdapter)?.setItems(value.items)
        }
    }
}
