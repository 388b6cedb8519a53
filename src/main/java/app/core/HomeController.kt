package app.core

/** Keeps a signed-in screen's content current: refreshes it each time the screen resumes. */
class HomeController(@JvmField val activity: BaseMeetingActivity) {

    fun refresh() {
        if (!activity.isFinishing) {
            activity.refreshContent()
        }
    }
}
