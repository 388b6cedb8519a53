/*
 * Holds the data the navigation drawer shows. Options and user name are required, and coverage
 * name, footer and style default to null.
 */
package com.valvivo.chat.views.drawer

import androidx.annotation.Keep
import com.valvivo.chat.adapters.drawer.NavigationDrawerFooterInfo
import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions
import com.valvivo.chat.adapters.drawer.NavigationDrawerStyle

@Keep
data class NavigationDrawerInfo(
        val navigationDrawerOptions: List<NavigationDrawerOptions>,
        val userName: String,
        val coverageName: String? = null,
        val navigationDrawerFooterInfo: NavigationDrawerFooterInfo? = null,
        val navigationDrawerStyle: NavigationDrawerStyle? = null
)
