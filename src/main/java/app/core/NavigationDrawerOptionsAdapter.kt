/*
 * Lays out the side drawer options as TextView rows built in code, with no layout resource.
 * options holds the data and drawer the tap target, and callers set both. Assigning options only
 * swaps the list reference, so the caller must also notify the adapter.
 */
package app.core

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions

/**
 * Rows of the side drawer: icon and label of each option, hidden when the option is not visible.
 * A tap is reported to [drawer].
 */
class NavigationDrawerOptionsAdapter : RecyclerView.Adapter<NavigationDrawerOptionsAdapter.OptionHolder>() {

    var drawer: OptionClickListener? = null
    var options: List<NavigationDrawerOptions> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val density = parent.resources.displayMetrics.density
        val label = TextView(parent.context)
        label.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts 16 dp to pixels: density 2.0 gives 32 px padding on every side and between icon
        // and text.
        val padding = (16 * density).toInt()
        label.setPadding(padding, padding, padding, padding)
        label.compoundDrawablePadding = padding
        label.gravity = Gravity.CENTER_VERTICAL
        // Sizing in sp makes the label follow the user's font scale.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        return OptionHolder(label)
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        val label = holder.label
        label.setText(option.label)
        // The relative form puts the icon at the start side, which is the right side in
        // right-to-left layouts; passing 0 for the other sides clears drawables left on a recycled
        // row.
        label.setCompoundDrawablesRelativeWithIntrinsicBounds(option.icon, 0, 0, 0)
        label.isSelected = option.isSelected
        // A hidden option keeps its slot but takes no space.
        label.visibility = if (option.isVisible) View.VISIBLE else View.GONE
        // drawer is read at tap time, so taps do nothing while it is null, and setting it later
        // still reaches rows already bound.
        label.setOnClickListener { drawer?.onClickOption(option) }
    }

    override fun getItemCount(): Int = options.size

    class OptionHolder(val label: TextView) : RecyclerView.ViewHolder(label)
}
