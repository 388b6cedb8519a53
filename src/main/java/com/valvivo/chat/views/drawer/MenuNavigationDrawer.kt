/*
 * A drawer view that inflates its layout at construction and fills it only when setUpInfo gets a
 * NavigationDrawerInfo: header sizing, a circular avatar placeholder, user and coverage labels,
 * the options list and the footer. Clicks from the options adapter and the footer buttons all
 * reach this view, which passes them to optionClickListener. That listener is lateinit and is
 * assigned only at the end of setUpInfo, so setUpInfo must finish before any click arrives or is
 * forwarded.
 */
package com.valvivo.chat.views.drawer

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ContactMethod
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.core.NavigationDrawerOptionsAdapter
import app.core.OptionClickListener
import com.bumptech.glide.RequestManager
import com.alan.esconsultation.R
import com.valvivo.chat.adapters.drawer.MenuNavigationDrawerOptionClickListener
import com.valvivo.chat.adapters.drawer.NavigationDrawerFooterInfo
import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions
import com.valvivo.chat.adapters.drawer.NavigationDrawerStyle

class MenuNavigationDrawer @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), OptionClickListener {

    /**
     * Each call to setUpInfo replaces this with a new MenuNavigationDrawerOptionClickListener, so
     * any listener assigned earlier does not survive that call.
     */
    lateinit var optionClickListener: OptionClickListener


    init {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // what lets every later findViewById call find them.
        View.inflate(context, R.layout.menu_navigation_drawer_layout, this)
    }

    /**
     * Stays null until setUpNavigationDrawerOptions finds the RecyclerView in the layout.
     */
    private var optionsAdapter: NavigationDrawerOptionsAdapter? = null

    fun setUpInfo(navigationDrawerInfo: NavigationDrawerInfo) {
        setUpHeaderImage(navigationDrawerInfo.navigationDrawerStyle)
        setUpFooter(navigationDrawerInfo.navigationDrawerFooterInfo)
        val userName = navigationDrawerInfo.userName
        val coverageName = navigationDrawerInfo.coverageName
        // Resolve the request manager from the fragment or activity that hosts this view
        val requestManager: RequestManager = Glide.with(this)
        requestManager
                .load(R.drawable.avatar_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.userIcon)!!)
        findViewById<TextView>(R.id.userNameLabel)?.let {
            it.text = userName
        }
        // If coverageName is null the label is left untouched and keeps whatever visibility the
        // layout gives it.
        if (coverageName != null) {
            findViewById<TextView>(R.id.coverageNameLabel)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coverageNameLabel)?.let {
                it.text = coverageName
            }
        }
        setUpNavigationDrawerOptions(navigationDrawerInfo.navigationDrawerOptions)
        // Assigned last, so no forwarded click can work until every step above has run.
        optionClickListener = MenuNavigationDrawerOptionClickListener(context)
    }

    private fun setUpNavigationDrawerOptions(navigationDrawerOptions: List<NavigationDrawerOptions>) {
        findViewById<RecyclerView>(R.id.navigationDrawerOptionList)?.let {
            // The adapter gets this view as its drawer, so option taps come back through
            // onClickOption and on to optionClickListener. Each call builds a new adapter.
            optionsAdapter = NavigationDrawerOptionsAdapter().apply {
                this.drawer = this@MenuNavigationDrawer
            }
            it.adapter = optionsAdapter
            it.layoutManager = LinearLayoutManager(context)
            optionsAdapter?.options = navigationDrawerOptions
            // Asks the RecyclerView to rebind every row after the options list was assigned.
            optionsAdapter?.notifyDataSetChanged()
        }
    }

    private fun setUpHeaderImage(navigationDrawerStyle: NavigationDrawerStyle?) {
        // Nothing changes unless a style is given and its flag is set; otherwise the sizes from
        // the layout file stay.
        if(navigationDrawerStyle != null && navigationDrawerStyle.headerImageSizeMatchParent){
            val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // The header is given full width with a height that wraps its content.
            findViewById<ConstraintLayout>(R.id.navigationDrawerHeader)?.let {
                it.layoutParams = layoutParams
            }
            // The image fills the header, and its margins and padding are cleared so no gap is
            // left around it.
            findViewById<ImageView>(R.id.headerImageView)?.let {
                val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT)
                params.setMargins(0, 0, 0, 0)
                it.layoutParams = params
                it.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun setUpFooter(navigationDrawerFooterInfo: NavigationDrawerFooterInfo?) {
        // The footer is hidden first and shown again only when footer info is present, so passing
        // null leaves it hidden.
        findViewById<ConstraintLayout>(R.id.navigationDrawerFooter)?.visibility = View.GONE
        navigationDrawerFooterInfo?.let {
            findViewById<ConstraintLayout>(R.id.navigationDrawerFooter)?.visibility = View.VISIBLE
            // Button type 0 sends the tag "menu_main_button" through FooterButtonClickListener.
            findViewById<LinearLayout>(R.id.navigationDrawerFooterContactButton)?.setOnClickListener(FooterButtonClickListener(0, it, this))
            // The second button is shown and wired only for CALL_WITH_TWO_NUMBERS; in every other
            // case it keeps the visibility set in the layout.
            if(it.action == ContactMethod.CALL_WITH_TWO_NUMBERS){
                findViewById<LinearLayout>(R.id.navigationDrawerFooterContactButton2)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.navigationDrawerFooterContactButton2)?.setOnClickListener(FooterButtonClickListener(1, it, this))
            }
            // A single flag controls both phone icons together.
            val buttonVisibility = if(it.phoneButtonVisible) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.navigationDrawerFooterPhoneIcon2)?.visibility = buttonVisibility
            findViewById<ImageView>(R.id.navigationDrawerFooterPhoneIcon)?.visibility = buttonVisibility
            val rightButtonVisibility = if(it.rightIconButtonVisible) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.navigationDrawerFooterRightIcon)?.visibility = rightButtonVisibility

        }
        // This runs whether or not footer info was given. The string is parsed as HTML, and
        // LinkMovementMethod makes its links respond to taps.
        findViewById<TextView>(R.id.navigationDrawerFooterTermsText)?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
            it.text = Html.fromHtml(it.context.getString(R.string.mobile_terms_check_text_layout_menu))
        }
        // The privacy line is shown only when its text differs from the terms text, ignoring case.
        // If both resources hold the same sentence, only the terms line appears.
        if (!context.resources.getString(R.string.mobile_terms_check_text_layout_menu)
                .equals(context.resources.getString(R.string.privacy_check_text_layout_menu), true)) {
            findViewById<TextView>(R.id.navigationDrawerFooterPrivacyText)?.let {
                it.visibility = View.VISIBLE
                it.movementMethod = LinkMovementMethod.getInstance()
                it.text = Html.fromHtml(it.context.getString(R.string.privacy_check_text_layout_menu))
            }
        }
    }

    /**
     * The adapter and the footer listeners call this, and it passes the call to
     * optionClickListener, which must already be set.
     */
    override fun onClickContactButton(contactMethod: ContactMethod, tag: String) {
        optionClickListener.onClickContactButton(contactMethod, tag)
    }

    override fun onClickOption(navigationDrawerOption: NavigationDrawerOptions) {
        optionClickListener.onClickOption(navigationDrawerOption)
    }

    /**
     * buttonType chooses only the tag (0 gives the main tag, 1 the extra tag). Both send the same
     * footerInfo.action, and any other value does nothing.
     */
    class FooterButtonClickListener(private val buttonType: Int, private val footerInfo: NavigationDrawerFooterInfo, private val drawer: MenuNavigationDrawer): View.OnClickListener{
        override fun onClick(view: View) {
            when (buttonType) {
                0 -> drawer.optionClickListener.onClickContactButton(footerInfo.action, "menu_main_button")
                1 -> drawer.optionClickListener.onClickContactButton(footerInfo.action, "menu_extra_button_1")
            }
        }
    }
}
