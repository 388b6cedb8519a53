package app.core

/**
 * Base of the screens reached after login (Home, help, browser, web view, profile form): each
 * sets a HomeController in onCreate, which refreshes the screen's content whenever it comes to the
 * front.
 */
open class BaseMeetingActivity : BaseActivity() {

    @JvmField
    var homeController: HomeController? = null

    /** Rebuilds the screen's content from the current user; runs on every resume. */
    open fun refreshContent() {
    }

    override fun loadData() {
        super.loadData()
        homeController?.refresh()
    }
}
