package com.valvivo.chat.adapters

import android.app.Activity
import android.view.ViewGroup
import app.core.DefaultDividerView

/**
 * Supplies the home screen's banner and the divider of the professional list. The class named by
 * R.string.banner_adapter_class is built by reflection (public no-arg constructor), so a flavour
 * can extend this one; this base gives the default divider and no banner.
 */
open class BannerBaseAdapter {

    /** Receives the view to show, or null for none. */
    interface OnViewChangedListener {
        fun onViewChanged(view: ViewGroup?)
    }

    /** Hands the divider between available and unavailable professionals to [listener]. */
    open fun requestDividerView(activity: Activity, listener: OnViewChangedListener) {
        listener.onViewChanged(DefaultDividerView(activity))
    }

    /** Hands the banner for the top of the home screen to [listener]; the base has none. */
    open fun requestBannerView(activity: Activity, listener: OnViewChangedListener) {
        listener.onViewChanged(null)
    }
}
