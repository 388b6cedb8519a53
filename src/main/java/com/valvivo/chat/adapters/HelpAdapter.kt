/*
 * Feeds a ViewPager with one fragment per help title. Each page fragment is built fresh and gets
 * its title and text through arguments, which the state adapter can restore after the fragment is
 * destroyed. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
 * state.
 */
package com.valvivo.chat.adapters

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.alan.esconsultation.R

/**
 * Pages of the help carousel: one page per entry of R.array.help_page_titles, with the text of the
 * same index in R.array.help_page_texts.
 */
class HelpAdapter(fragmentManager: FragmentManager, context: Context) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Both arrays are read once, at construction, from the context passed in; a later change of
     * resources is not picked up.
     */
    private val titles: Array<String> = context.resources.getStringArray(R.array.help_page_titles)
    private val texts: Array<String> = context.resources.getStringArray(R.array.help_page_texts)

    /**
     * The page count follows the titles only, so texts beyond the last title are never shown.
     */
    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = HelpPageFragment().apply {
        arguments = Bundle().apply {
            putString(ARG_TITLE, titles[position])
            // An absent text gives an empty body: with three titles and two texts, the page at
            // index 2 has no text.
            putString(ARG_TEXT, texts.getOrElse(position) { "" })
        }
    }

    /** One help page: a title over its explanation, centred. */
    class HelpPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = inflater.context
            // 24 dp in pixels: at a density of 2.0 this is 48 px, and the text's top gap is half
            // of it, 24 px.
            val padding = (24 * context.resources.displayMetrics.density).toInt()
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            page.gravity = Gravity.CENTER
            page.setPadding(padding, padding, padding, padding)
            val title = TextView(context)
            title.gravity = Gravity.CENTER
            title.textSize = 22f
            // Read from arguments so that a recreated fragment shows the same page; null arguments
            // leave the title empty.
            title.text = arguments?.getString(ARG_TITLE)
            val text = TextView(context)
            text.gravity = Gravity.CENTER
            text.textSize = 16f
            text.setPadding(0, padding / 2, 0, 0)
            text.text = arguments?.getString(ARG_TEXT)
            page.addView(title)
            page.addView(text)
            return page
        }
    }

    /**
     * Keys that getItem writes and the page fragment reads.
     */
    private companion object {
        const val ARG_TITLE = "title"
        const val ARG_TEXT = "text"
    }
}
