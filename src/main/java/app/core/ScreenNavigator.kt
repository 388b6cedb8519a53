package app.core

import android.app.Activity

/** Where a screen of the sign-in flow goes once its step is done. */
object ScreenNavigator {
    /** After the profile form: the home screen (help first, on the first run). */
    @JvmStatic
    fun openNextScreen(activity: Activity) {
        BaseActivity.openHome(activity)
    }
}
