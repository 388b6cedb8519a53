/*
 * Runs the signed-in home screen: a list of professionals, a top banner slot, a side menu and the
 * start of video-call requests. onCreate registers the activity as the chat client's video-call
 * request listener and starts the banner campaigns. It then either forwards a matching deep link
 * and finishes, or sets up the list, drawer and startup module. refreshContent fills the divider
 * and banner for the current user, or restarts at the splash screen when there is none. Each
 * video-call step runs on its own new IO coroutine scope and reports back through a callback
 * object.
 */
package com.valvivo.chat.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import app.core.ActionCoroutine
import app.core.AppContext
import app.core.ConsultationPresenter
import app.core.AppServices
import app.core.BannerConfig
import app.core.BannerLabel
import app.core.BannerSlot
import app.core.BaseMeetingActivity
import app.core.ConsultationSession
import app.core.ConnectCoroutine
import app.core.DefaultDividerView
import app.core.DrawerActionBarToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.valvivo.chat.adapters.drawer.NavigationDrawerFooterInfo
import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions
import com.valvivo.chat.views.drawer.MenuNavigationDrawer
import com.valvivo.chat.views.drawer.NavigationDrawerInfo
import app.core.DialogCallback
import androidx.appcompat.app.AlertDialog
import app.core.EmmaNotificationInterface
import app.core.FeatureFlags
import app.core.HomeController
import app.core.loginCoroutine
import app.core.ProfessionalClickListener
import app.core.ProfessionalListConfig
import app.core.UserSession
import app.core.StartCallCoroutine
import app.core.VideoCallBannerRequest
import app.core.VideoCallCancelHandler
import com.alan.esconsultation.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.valvivo.chat.adapters.BannerBaseAdapter
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.views.ProfessionalList
import com.seldano.videocall.views.dialog.VideoCallDialogAdapterTextContainer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the SeldaNoClient video-call request listener once onCreate registers it, answering
 * canRequestVideoCall and the two request methods.
 */
class HomeActivity : BaseMeetingActivity(), EmmaNotificationInterface,
    SeldaNoClient.VideoCallRequestListener {
    /**
     * Assigned in onCreate only after the deep-link branch, so it stays uninitialized when that
     * branch finishes the activity; refreshContent looks the view up itself instead.
     */
    lateinit var professionalList: ProfessionalList

    /**
     * With no current user, refreshContent clears the task and restarts at SplashActivity.
     * Otherwise it sets the list's divider for users whose status is not 2, then fills the banner
     * slot.
     */
    override fun refreshContent() {
        super.refreshContent()
        UserSession.getCurrentUser()?.let { user ->
            if (user.status != 2L) {
                val professionalsList: ProfessionalList = findViewById<ProfessionalList>(R.id.professional_list)!!
                professionalsList.setDisabledProfessionalColor(resources.getColor(R.color.professional_list_disabled_color))
                // Receives the divider asynchronously from the banner adapter and passes it, null
                // included, straight to the list.
                val dividerListener = object : BannerBaseAdapter.OnViewChangedListener {
                    override fun onViewChanged(view: ViewGroup?) {
                        professionalsList.setDividerView(view)
                    }
                }
                // The banner adapter class is configured by name in resources
                val dividerRequested = try {
                    // The named class must be a BannerBaseAdapter with a public no-argument
                    // constructor. A missing class, a wrong type, a failing constructor or an
                    // exception from requestDividerView is caught, and the default divider is
                    // used.
                    val bannerAdapter = Class.forName(getString(R.string.banner_adapter_class))
                        .getConstructor().newInstance() as BannerBaseAdapter
                    bannerAdapter.requestDividerView(this, dividerListener)
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                // On success nothing is set here; the divider arrives later through
                // dividerListener.
                if (!dividerRequested) {
                    professionalsList.setDividerView(DefaultDividerView(this))
                }
            }
            // Both the user's pool flag and the global flag must be on for the video-call banner;
            // otherwise the configured adapter supplies the banner.
            if (user.isFeatureVideoCallPoolEnabled && FeatureFlags.videoCallEnabled) {
                // Clearing first keeps repeated refreshes from stacking one banner on another.
                findViewById<FrameLayout>(R.id.banner)!!.removeAllViews()
                val banner: FrameLayout = findViewById<FrameLayout>(R.id.banner)!!
                val inflater =
                    applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated with no parent, so the layout root's own layout attributes are not
                // applied.
                val layout = inflater.inflate(
                    R.layout.layout_videocall_banner,
                    null
                ) as ViewGroup

                val button: Button = layout.findViewById<Button>(R.id.videocall_button)!!
                // The click always passes true, so the dialog is shown.
                button.setOnClickListener { showPreCallDialog(true) }
                banner.addView(layout)

                // Resets the button to enabled with its normal text before the banner request
                // starts.
                updateVideoCallButton(false)
                val task = VideoCallBannerRequest(this)
                CoroutineScope(Dispatchers.IO).launch(block = { ActionCoroutine(task)() })
            } else {
                val bannerListener = object : BannerBaseAdapter.OnViewChangedListener {
                    override fun onViewChanged(view: ViewGroup?) {
                        // Posting moves the swap onto the UI thread, whichever thread calls back.
                        // Old content is removed, and a null view leaves the slot empty.
                        findViewById<View>(R.id.banner)!!.post(Runnable {
                            val bannerLayout: ViewGroup = findViewById<ViewGroup>(R.id.banner)!!
                            findViewById<FrameLayout>(R.id.banner)!!.removeAllViews()
                            if (view != null) {
                                bannerLayout.addView(view)
                            }
                        })
                    }
                }
                // Same reflective creation as the divider. On failure the slot keeps whatever it
                // held before.
                try {
                    val bannerAdapter = Class.forName(getString(R.string.banner_adapter_class))
                        .getConstructor().newInstance() as BannerBaseAdapter
                    bannerAdapter.requestBannerView(this, bannerListener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } ?: run {
            // No current user: the new task replaces the whole back stack, and finish removes this
            // screen.
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            // Zero resources turn off the transition animation.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /**
     * True only while a consultation exists and its professionalHash equals professionalId. With
     * no consultation the answer is false whatever the id.
     */
    override fun canRequestVideoCall(professionalId: String?): Boolean {
        return (ConsultationSession.consultation != null &&
                ConsultationSession.consultation?.professionalHash == professionalId)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the layout is set.
        homeController = HomeController(this)
        setContentView(R.layout.activity_home)
        //Set VideoCall Listener
        SeldaNoClient.registerVideoCallRequestListener(this@HomeActivity)

        // The built config is stored only when AppServices is configured; otherwise it is dropped.
        val config = BannerConfig.BannerConfigBuilder()
        config.containerId = R.id.home_activity_container
        val services: AppServices = AppServices.getInstance()
        val bannerConfig = config.build()
        if (services.isConfigured()) {
            services.config.bannerModule.settings.bannerConfig = bannerConfig
        }

        FirebaseAnalytics.getInstance(this).logEvent("home_view", null)

        // One campaign starts per banner slot: banner, ad ball, strip and start view.
        AppContext.startCampaign(BannerSlot.BANNER, BannerLabel.Banner)
        AppContext.startCampaign(BannerSlot.ADBALL, BannerLabel.Ad_Ball)
        AppContext.startCampaign(BannerSlot.STRIP, BannerLabel.Strip)
        AppContext.startCampaign(
            BannerSlot.STARTVIEW,
            BannerLabel.HOME_LABEL
        )

        val data = intent.data
        val deepLinkHost = getString(R.string.emma_deep_link_host)
        val deepLinkSchema = getString(R.string.emma_deep_link_scheme)
        val hostAreEquals = data?.host == deepLinkHost
        val schemeAreEquals = data?.scheme == deepLinkSchema
        // Matches only when host, scheme and path all equal the resource strings. The path
        // comparison here is case-sensitive, and a null intent data never matches.
        val isEmmaPath =
            (data != null && hostAreEquals && schemeAreEquals && data.path == applicationContext.getString(
                R.string.emma_deep_link_target
            ))
        // For a logged-in user with a matching link, the activity only forwards the link and
        // finishes. The list, drawer and startup module are then never set up.
        if (UserSession.instance.isLoggedIn() && isEmmaPath) {
            val targetPath = intent.data?.path ?: ""
            val deepLinkPath = getString(R.string.emma_deep_link_target)
            val queryParams = data?.getQueryParameter("speciality")
            // isEmmaPath has already matched the path exactly, so the first test holds. A chat
            // starts only when the speciality query parameter is present and non-empty; otherwise
            // the activity just finishes.
            if (deepLinkPath.equals(targetPath, ignoreCase = true) && queryParams != null && queryParams.isNotEmpty()) {
                SeldaNoClient.getInstance().startDoctorChat(this, queryParams)
            }
            finish()
            return
        }
        // The bool resource decides whether schedules appear in the list.
        professionalList = findViewById<ProfessionalList>(R.id.professional_list)!!
        professionalList.setConfigModel(
            ProfessionalListConfig(
                resources.getBoolean(R.bool.show_professional_schedule_on_list)
            )
        )
        professionalList.setProfessionalListListener(
            ProfessionalClickListener(this)
        )
        // The side menu: the toolbar's drawer toggle opens it; it shows the user and the menu options.
        val drawerLayout = findViewById<DrawerLayout>(R.id.home_drawer_layout)!!
        drawerLayout.addDrawerListener(DrawerActionBarToggle(this, drawerLayout, findViewById(R.id.home_toolbar), R.string.drawer_open, R.string.drawer_close).also { it.syncState() })
        val menuUser = UserSession.getCurrentUser()
        // Lists every NavigationDrawerOptions value in declaration order. The name joins the
        // non-null first and last names with a space, so a user with only a first name shows just
        // that, and no user shows an empty string.
        findViewById<MenuNavigationDrawer>(R.id.home_menu_drawer)!!.setUpInfo(NavigationDrawerInfo(NavigationDrawerOptions.values().toList(),
            listOfNotNull(menuUser?.firstName, menuUser?.lastName).joinToString(" "), null, NavigationDrawerFooterInfo()))
        // The startup module starts only when AppServices is configured, and only after the screen
        // is built.
        val startupServices = AppServices.getInstance()
        if (startupServices.isConfigured()) {
            startupServices.config.startupModule.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Runs when the activity is reused for a new intent, handing that intent to the
        // pending-push handling.
        AppContext.handlePendingPush(intent, true)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the button on every return, so a "starting" state left by an earlier attempt
        // is cleared.
        updateVideoCallButton(false)
    }

    /**
     * Does nothing when no videocall_button is in the view hierarchy, as happens when the adapter
     * banner fills the slot. true shows the starting text and disables the button; false restores
     * it.
     */
    fun updateVideoCallButton(disabled: Boolean) {
        val button: AppCompatButton? = findViewById(R.id.videocall_button)
        button?.let {
            if (disabled) {
                button.isEnabled = false
                button.setText(R.string.videocall_banner_button_starting)
            }
            else {
                button.isEnabled = true
                button.setText(R.string.videocall_banner_button)
            }
        }
    }

    /**
     * Does nothing unless show is true.
     */
    private fun showPreCallDialog(show: Boolean) {
        if (!show) {
            return
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.vc_pre_call_dialog_title))
        builder.setMessage(getString(R.string.vc_pre_call_dialog_message))
        builder.setPositiveButton(
            getString(R.string.vc_positive_button_text)
        ) { dialog, which ->
            updateVideoCallButton(true)
            val token: String? = UserSession.getSession()
            // Login call
            val task = VideoCallCancelHandler(this)
            // A missing token is sent as an empty user, which the login rejects.
            CoroutineScope(Dispatchers.IO).launch(block = { loginCoroutine(token ?: "", task) })
        }

        builder.setNegativeButton(
            getString(R.string.vc_negative_button_text)
        ) { dialog, which ->

        }
        val dialog = builder.create()
        // Back dismisses the dialog, but a touch outside does not.
        dialog.setCancelable(true)
        // A window feature must be requested before the dialog is shown.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        val displayMetrics = applicationContext.resources.displayMetrics
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        // The width is 94% of the screen width, truncated. For example, 1080 px gives 1015.2,
        // stored as 1015 px; the height wraps the content.
        val width = (displayMetrics.widthPixels * 0.94).toInt()
        layoutParams.width = width
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = layoutParams
        dialog.show()
    }

    /**
     * The !! checks throw on the calling thread before any login starts if the context,
     * professional id or speciality is null. On login success VideoCallCallback starts the call.
     */
    override fun requestVideoCallWithContext(professionalId: String?, speciality: String?, context: Context?, listener: SeldaNoClient.VideoCallListener?) {
        val token: String? = UserSession.getSession()
        // Login call
        val actionCb = VideoCallCallback(context!!, professionalId!!, speciality!!, listener)
        CoroutineScope(Dispatchers.IO).launch(block = { loginCoroutine(token ?: "", actionCb) })
    }

    override fun requestVideoCall(context: Context?, speciality: String?, listener: SeldaNoClient.VideoCallListener?, token: String?) {
        // This adapter translates the cancel flow's results into VideoCallListener events.
        val cb = object : ConsultationPresenter.CancellationView {
            // Only the cancel flow reports here, and it creates no call: an error is a failure.
            override fun onError(title: String, message: String?) {
                listener?.onVideoCallFailed(message ?: title)
            }

            // Both the ended event and the toast happen only when a listener was given.
            override fun onSuccess() {
                if (listener != null) {
                    listener.onVideoCallEnded()
                    Toast.makeText(this@HomeActivity, "Solicitud cancelada", Toast.LENGTH_LONG).show()
                }
            }

            // Left empty, so a failure reported here reaches no listener.
            override fun onFailure(msg: String?) {

            }
        }
        // These are empty mutable boxes that ConnectCoroutine can fill while it runs.
        val call = Ref.ObjectRef<DialogCallback?>()
        val response = Ref.ObjectRef<VideoCallDialogAdapterTextContainer?>()
        // A null token is sent as an empty string.
        val task : ConnectCoroutine = ConnectCoroutine(call, cb, response, context!!, token ?: "")
        CoroutineScope(Dispatchers.IO).launch(block = { ActionCoroutine(task)() })
    }

    override fun onNotificationProductId(professionalHash: String?) {
    }

    override fun onNotificationMessage(errorMessage: String?) {
    }

    /**
     * VideoCall Callback
     */
    private inner class VideoCallCallback(
        private val context: Context,
        private val professionalId: String,
        private val speciality: String,
        private val listener: SeldaNoClient.VideoCallListener?,
    ) : ConsultationPresenter.CallEventListener {
        /**
         * After login succeeds, starts the call on another IO coroutine with the professional and
         * speciality captured at request time.
         */
        override fun onSuccess() {
            val startListener = CallStartListenerImpl()
            val call = Ref.ObjectRef<Any?>()
            val response = Ref.ObjectRef<Any?>()
            val task : StartCallCoroutine = StartCallCoroutine(call, context, response, startListener, professionalId, speciality)
            CoroutineScope(Dispatchers.IO).launch(block = { ActionCoroutine(task)() })
        }

        override fun onError(msg: String?) {
            // The message passed in is not shown. The user always sees the same fixed error
            // string, on the main thread (the login reports on its IO thread).
            runOnUiThread {
                Toast.makeText(
                    this@HomeActivity,
                    this@HomeActivity.getString(R.string.videocall_banner_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Overrides no members, so every CallStartListener callback keeps the interface's own
         * behaviour.
         */
        private inner class CallStartListenerImpl : ConsultationPresenter.CallStartListener {

        }
    }
}
