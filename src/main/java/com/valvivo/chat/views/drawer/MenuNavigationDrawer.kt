package com.valvivo.chat.views.drawer

import android.app.Activity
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.Checks
import core.ContactMethod
import core.ImageLoader
import core.ImageOptions
import core.NavigationDrawerOptionsAdapter
import core.OptionClickListener
import core.RequestManager
import core.RequestManagerRetriever
import core.SupportActivity
import core.Utils
import core.ViewIds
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
     * Assigned only at the end of setUpInfo. Any option or footer click that reaches this view
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var optionClickListener: OptionClickListener


    init {
        View.inflate(context, R.layout.menu_navigation_drawer_layout, this)
    }

    private var optionsAdapter: NavigationDrawerOptionsAdapter? = null

    fun setUpInfo(navigationDrawerInfo: NavigationDrawerInfo) {
        setUpHeaderImage(navigationDrawerInfo.navigationDrawerStyle)
        setUpFooter(navigationDrawerInfo.navigationDrawerFooterInfo)
        val userName = navigationDrawerInfo.userName
        val coverageName = navigationDrawerInfo.coverageName
        // Resolve the request manager from the fragment or activity that hosts this view
        val retriever = ImageLoader.getRetriever(context) ?: throw NullPointerException()
        val requestManager: RequestManager
        // Off the main thread the load is bound to the application context rather than to any
        // fragment or activity lifecycle.
        if (Utils.isOnBackgroundThread()) {
            requestManager = retriever.getForContext(context.applicationContext)
        } else {
            Checks.instance.checkNotNull(this, "Argument must not be null")
            Checks.instance.checkNotNull(context, "Unable to obtain a request manager for a view without a Context")
            val activity: Activity? = RequestManagerRetriever.findActivity(context)
            if (activity != null) {
                if (activity is SupportActivity) {
                    // This map lives on the shared retriever. It is cleared before filling so
                    // entries from an earlier lookup cannot match, and cleared again afterwards so
                    // it does not keep views alive.
                    retriever.supportFragmentsByView.clear()
                    RequestManagerRetriever.collectSupportFragmentsWithViews(
                            activity.supportFragmentManager.fragments, retriever.supportFragmentsByView)
                    val content = activity.findViewById<View>(android.R.id.content)
                    var fragment: Fragment? = null
                    var current: View = this
                    // Walks up from this view towards the content root and stops at the first
                    // ancestor that is a fragment's root view. It also stops when the parent is
                    // not a View, for example on a detached view. The content view itself is never
                    // looked up, so reaching it leaves fragment null.
                    while (current != content) {
                        fragment = retriever.supportFragmentsByView.getOrDefault(current, null)
                        if (fragment != null || current.parent !is View) {
                            break
                        }
                        current = current.parent as View
                    }
                    retriever.supportFragmentsByView.clear()
                    if (fragment != null) {
                        Checks.instance.checkNotNull(fragment.context,
                                "You cannot start a load on a fragment before it is attached or after it is destroyed")
                        if (Utils.isOnBackgroundThread()) {
                            requestManager = retriever.getForContext(fragment.context!!.applicationContext)
                        } else {
                            val childFragmentManager = fragment.childFragmentManager
                            requestManager = retriever.getForSupportFragment(fragment.context, childFragmentManager,
                                    fragment, fragment.isVisible)
                        }
                    } else {
                        // No enclosing fragment was found, so the load is bound to the activity's
                        // lifecycle.
                        requestManager = retriever.getForSupportActivity(activity)
                    }
                } else {
                    retriever.fragmentsByView.clear()
                    retriever.collectFragmentsWithViews(activity.fragmentManager, retriever.fragmentsByView)
                    val content = activity.findViewById<View>(android.R.id.content)
                    var fragment: android.app.Fragment? = null
                    var current: View = this
                    while (current != content) {
                        fragment = retriever.fragmentsByView.getOrDefault(current, null)
                        if (fragment != null || current.parent !is View) {
                            break
                        }
                        current = current.parent as View
                    }
                    retriever.fragmentsByView.clear()
                    if (fragment == null) {
                        requestManager = retriever.getForActivity(activity)
                    } else {
                        // A fragment found by view but no longer attached is rejected rather than
                        // falling back to the activity.
                        if (fragment.activity == null) {
                            throw IllegalArgumentException("You cannot start a load on a fragment before it is attached")
                        }
                        if (!Utils.isOnBackgroundThread()) {
                            val childFragmentManager = fragment.childFragmentManager
                            requestManager = retriever.getForFragment(fragment.activity, childFragmentManager,
                                    fragment, fragment.isVisible)
                        } else {
                            requestManager = retriever.getForContext(fragment.activity.applicationContext)
                        }
                    }
                }
            } else {
                // The context does not resolve to an activity, so the application context is used.
                requestManager = retriever.getForContext(context.applicationContext)
            }
        }
        // The avatar is always the circle-cropped placeholder; no user image is loaded here.
        requestManager
                .load(R.drawable.avatar_placeholder)
                .applyOptions(ImageOptions.circleCrop())
                .into(findViewById<ImageView>(ViewIds.userIcon))
        findViewById<TextView>(ViewIds.userNameLabel)?.let {
            it.text = userName
        }
        // The label is only ever shown here, never hidden. A null coverageName leaves the
        // visibility the layout gives it.
        if (coverageName != null) {
            findViewById<TextView>(ViewIds.coverageNameLabel).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.coverageNameLabel)?.let {
                it.text = coverageName
            }
        }
        setUpNavigationDrawerOptions(navigationDrawerInfo.navigationDrawerOptions)
        // Set last, after the adapter and footer listeners already point at this view. Until this
        // line runs, their clicks have no listener to forward to.
        optionClickListener = MenuNavigationDrawerOptionClickListener(context)
    }

    private fun setUpNavigationDrawerOptions(navigationDrawerOptions: List<NavigationDrawerOptions>) {
        findViewById<RecyclerView>(ViewIds.navigationDrawerOptionList)?.let {
            // The adapter reports clicks to this view, which forwards them through onClickOption.
            // Each call builds a new adapter and replaces the previous one.
            optionsAdapter = NavigationDrawerOptionsAdapter().apply {
                this.drawer = this@MenuNavigationDrawer
            }
            it.adapter = optionsAdapter
            it.layoutManager = LinearLayoutManager(context)
            optionsAdapter?.options = navigationDrawerOptions
            optionsAdapter?.notifyDataSetChanged()
        }
    }

    private fun setUpHeaderImage(navigationDrawerStyle: NavigationDrawerStyle?) {
        // A null style, or one without headerImageSizeMatchParent, keeps the header sizing from
        // the layout.
        if(navigationDrawerStyle != null && navigationDrawerStyle.headerImageSizeMatchParent){
            val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
            findViewById<ConstraintLayout>(ViewIds.navigationDrawerHeader)?.let {
                it.layoutParams = layoutParams
            }
            findViewById<ImageView>(ViewIds.headerImageView)?.let {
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
        // Hidden first so that a null footer info leaves the footer hidden. It is shown again only
        // when info is present.
        findViewById<ConstraintLayout>(ViewIds.navigationDrawerFooter)?.visibility = View.GONE
        navigationDrawerFooterInfo?.let {
            findViewById<ConstraintLayout>(ViewIds.navigationDrawerFooter)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.navigationDrawerFooterContactButton)?.setOnClickListener(FooterButtonClickListener(0, it, this))
            // The second button is only made visible for two numbers. It is not hidden otherwise,
            // so it keeps the layout's visibility.
            if(it.action == ContactMethod.CALL_WITH_TWO_NUMBERS){
                findViewById<LinearLayout>(ViewIds.navigationDrawerFooterContactButton2)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.navigationDrawerFooterContactButton2)?.setOnClickListener(FooterButtonClickListener(1, it, this))
            }
            val buttonVisibility = if(it.phoneButtonVisible) View.VISIBLE else View.GONE
            findViewById<ImageView>(ViewIds.navigationDrawerFooterPhoneIcon2)?.visibility = buttonVisibility
            findViewById<ImageView>(ViewIds.navigationDrawerFooterPhoneIcon)?.visibility = buttonVisibility
            val rightButtonVisibility = if(it.rightIconButtonVisible) View.VISIBLE else View.GONE
            findViewById<ImageView>(ViewIds.navigationDrawerFooterRightIcon)?.visibility = rightButtonVisibility

        }
        findViewById<TextView>(ViewIds.navigationDrawerFooterTermsText)?.let {
            // Without LinkMovementMethod, links in the HTML text render but do not respond to
            // taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.text = Html.fromHtml(it.context.getString(R.string.mobile_terms_check_text_layout_menu))
        }
        // The privacy text is shown only when it differs from the terms text, compared ignoring
        // case, so identical text is not displayed twice.
        if (!context.resources.getString(R.string.mobile_terms_check_text_layout_menu)
                .equals(context.resources.getString(R.string.privacy_check_text_layout_menu), true)) {
            findViewById<TextView>(ViewIds.navigationDrawerFooterPrivacyText)?.let {
                it.visibility = View.VISIBLE
                it.movementMethod = LinkMovementMethod.getInstance()
                it.text = Html.fromHtml(it.context.getString(R.string.privacy_check_text_layout_menu))
            }
        }
    }

    override fun onClickContactButton(contactMethod: ContactMethod, tag: String) {
        optionClickListener.onClickContactButton(contactMethod, tag)
    }

    override fun onClickOption(navigationDrawerOption: NavigationDrawerOptions) {
        optionClickListener.onClickOption(navigationDrawerOption)
    }

    /**
     * buttonType 0 is the main contact button and 1 is the extra one. Both send the same action
     * and differ only in the tag; any other value does nothing.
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
