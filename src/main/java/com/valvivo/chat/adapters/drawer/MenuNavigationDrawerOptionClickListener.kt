/*
 * Maps each drawer option to the matching action inherited from DrawerActionHandler, passing the
 * option's label resource to every launch method except logout.
 */
package com.valvivo.chat.adapters.drawer

import android.content.Context

import app.core.DrawerActionHandler

public class MenuNavigationDrawerOptionClickListener(context: Context) : DrawerActionHandler(context)  {
    /**
     * The branches cover all four NavigationDrawerOptions constants, so a new constant needs its
     * own branch here.
     */
    public override fun onClickOption(navigationDrawerOption: NavigationDrawerOptions) {
        when (navigationDrawerOption) {
            NavigationDrawerOptions.LAUNCH_HOME -> this.launchProfessionalList(navigationDrawerOption.label)
            NavigationDrawerOptions.LAUNCH_MEDICAL_HISTORY -> this.launchMedicalHistory(navigationDrawerOption.label)
            NavigationDrawerOptions.LAUNCH_HELP -> {
                this.launchHelp(navigationDrawerOption.label)
            }
            NavigationDrawerOptions.LAUNCH_LOGOUT -> this.launchLogout()
        }
    }
}
