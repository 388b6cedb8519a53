/*
 * RecyclerView adapter that holds its own copy of the item types and binds each title.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of My documents; a tap reports the row's type to onResultListener.
 */
class DocumentsAdapter : RecyclerView.Adapter<DocumentsAdapter.ViewHolder>() {

    var onResultListener: OnResultListener? = null
    /**
     * setItems replaces it.
     */
    private val items = mutableListOf<MedicalHistoryItemType>()

    /**
     * The entries are copied, so later changes to the caller's list do not reach the adapter, and
     * every row is redrawn.
     */
    fun setItems(newItems: List<MedicalHistoryItemType>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.medical_history_item_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.setText(item.title)
        // The listener is read at bind time. Rows bound before it was set keep no click handler
        // until they are bound again.
        holder.itemView.setOnClickListener(onResultListener?.let { ItemClickListener(item, it) })
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<View>(R.id.title) as TextView
    }
}
