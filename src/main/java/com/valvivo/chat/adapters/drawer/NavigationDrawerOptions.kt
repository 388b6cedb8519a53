/*
 * Lists the drawer entries, each with a label string, an icon drawable and a visibility flag. All
 * four are visible and none starts selected.
 */
package com.valvivo.chat.adapters.drawer

import com.alan.esconsultation.R

enum class NavigationDrawerOptions(label: Int, icon: Int, isVisible: Boolean, isSelected: Boolean = false) {

    LAUNCH_HOME(
            label = R.string.menu_chat,
            icon = R.drawable.icon_chat,
            isVisible = true
    ),
    LAUNCH_MEDICAL_HISTORY(
            label = R.string.seldano_medical_history_title,
            icon = R.drawable.icon_history,
            isVisible = true
    ),
    LAUNCH_HELP(
            label = R.string.menu_help,
            icon = R.drawable.icon_help,
            isVisible = true
    ),
    LAUNCH_LOGOUT(
            label = R.string.menu_logout,
            icon = R.drawable.icon_logout,
            isVisible = true
    );

    /**
     * init copies the constructor values into these mutable properties. A runtime change to one
     * constant's label, icon or selection is then seen by every user of that constant.
     */
    var label: Int = 0
    var icon: Int = 0
    var isVisible: Boolean = false
    var isSelected: Boolean = false

    init {
        this.label = label
        this.icon = icon
        this.isVisible = isVisible
        this.isSelected = isSelected
    }
}
