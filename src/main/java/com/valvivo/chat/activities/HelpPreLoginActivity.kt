/*
 * Shows the pre-login help as swipeable pages. onCreate inflates the layout, logs a help_view
 * analytics event, puts a HelpAdapter on the pager and binds the dot indicator to that pager. The
 * close button opens the login screen.
 */
package com.valvivo.chat.activities

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.core.BaseActivity
import androidx.viewpager.widget.PagerAdapter
import com.alan.esconsultation.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.valvivo.chat.adapters.HelpAdapter
import me.relex.circleindicator.CircleIndicator

class HelpPreLoginActivity : BaseActivity() {

    private var adapter: PagerAdapter? = null
    private lateinit var pager: ViewPager

    /**
     * The lookup is lazy, so it runs on first use in onCreate, after setContentView has created
     * the view.
     */
    private val indicator: CircleIndicator by lazy {
        findViewById<CircleIndicator>(R.id.activity_help_circle_pager_indicator)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        FirebaseAnalytics.getInstance(this).logEvent("help_view", null)
        adapter = HelpAdapter(supportFragmentManager, this)
        pager = findViewById<ViewPager>(R.id.view_pager)!!
        pager.adapter = adapter
        // Keeps two pages on each side of the current one alive.
        pager.offscreenPageLimit = 2
        indicator.setViewPager(pager)
        findViewById<View>(R.id.close_button)!!.setOnClickListener { BaseActivity.openLogin(this) }
    }
}
