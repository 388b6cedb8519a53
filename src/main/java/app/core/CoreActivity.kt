package app.core

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens (BaseActivity extends it): the screen's title bar, the data load run
 * each time the screen comes to the front, and a cache of looked-up views.
 */
open class CoreActivity : AppCompatActivity() {

    /** The screen's title bar; set before setContentView, which shows it in the action bar. */
    @JvmField
    var titleBar: BaseTitleBar? = null

    private val viewCache = HashMap<Int, View?>()

    /** Default Back handling (close this screen), for subclasses that override onBackPressed. */
    @JvmField
    val navigationHelper = BackNavigation()

    /** True once onCreate has finished without the screen closing itself or failing its start check. */
    @JvmField
    var isReady = false

    /** Set in onCreate by a start check that failed (RootCheckActivity's invalid-copy dialog). */
    @JvmField
    var startCheckFailed = false

    inner class BackNavigation {
        fun navigateBack() {
            defaultBack()
        }
    }

    private fun defaultBack() {
        super.onBackPressed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onSetupReady()
    }

    /** Runs once after onCreate; a screen that finished itself or failed its start check is not ready. */
    open fun onSetupReady() {
        isReady = !isFinishing && !startCheckFailed
    }

    /** Loads the screen's data; runs on every onResume, so lists refresh after an edit screen closes. */
    open fun loadData() {
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        viewCache.clear()
        titleBar?.show()
    }

    /**
     * The view with that id, typed as the caller expects. As before the platform marked this
     * @Nullable, Kotlin callers get the view without a null check; a missing id still yields null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    /** findViewById that remembers each result until the content view changes. */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById<View>(id) }
}
