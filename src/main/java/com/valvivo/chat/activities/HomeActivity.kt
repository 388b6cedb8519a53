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
import app.core.AnalyticsTracker
import app.core.AppContainer
import app.core.AppDispatchers
import app.core.AppServices
import app.core.BannerConfig
import app.core.BannerLabel
import app.core.BannerSlot
import app.core.BaseMeetingActivity
import app.core.CallSessionTracker
import app.core.ConnectCoroutine
import app.core.CoroutineLauncher
import app.core.DefaultDividerView
import app.core.DialogHelper
import app.core.EmmaNotificationInterface
import app.core.FeatureFlags
import app.core.HomeController
import app.core.LoginCoroutine
import app.core.ProfessionalClickListener
import app.core.ProfessionalListConfig
import app.core.SessionManager2
import app.core.StartCallCoroutine
import app.core.VideoCallBannerRequest
import app.core.VideoCallCancelHandler
import com.alan.esconsultation.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.valvivo.chat.adapters.BannerBaseAdapter
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.views.ProfessionalList
import kotlin.jvm.internal.Ref

class HomeActivity : BaseMeetingActivity(), EmmaNotificationInterface,
    SeldaNoClient.gVnc0ymO7mpV7ClRQjDs {
    private lateinit var professionalList: ProfessionalList

    /**
     * Without a current user, the activity sends the user to the splash screen instead of building
     * any content.
     */
    override fun refreshContent() {
        super.refreshContent()
        SessionManager2.getCurrentUser()?.let { user ->
            if (user.status != 2L) {
                val professionalsList: ProfessionalList = findViewById(R.id.professional_list)
                professionalsList.setDisabledProfessionalColor(resources.getColor(R.color.professional_list_disabled_color))
                val dividerListener = object : BannerBaseAdapter.OnViewChangedListener {
                    override fun onViewChanged(view: ViewGroup?) {
                        professionalsList!!.setDividerView(view)
                    }
                }
                // The banner adapter class is configured by name in resources
                val dividerRequested = try {
                    val bannerAdapter = Class.forName(getString(R.string.banner_adapter_class))
                        .getConstructor().newInstance() as BannerBaseAdapter
                    bannerAdapter.requestDividerView(this, dividerListener)
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!dividerRequested) {
                    professionalsList.setDividerView(DefaultDividerView(this))
                }
            }
            // The video call banner is shown only when both the user flag and the app-wide flag
            // are on. Otherwise the configured adapter supplies the banner.
            if (user.isFeatureVideoCallPoolEnabled && FeatureFlags.videoCallEnabled) {
                // Clears earlier content so repeated refreshContent calls do not stack banners.
                findViewById<FrameLayout>(R.id.banner).removeAllViews()
                val banner: FrameLayout = findViewById(R.id.banner)
                val inflater =
                    applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout = inflater.inflate(
                    R.layout.layout_videocall_banner,
                    null
                ) as ViewGroup

                val button: Button = layout.findViewById(R.id.videocall_button)
                button.setOnClickListener { showPreCallDialog(true) }
                banner.addView(layout)

                // The button starts out enabled, with its normal label, before the background
                // banner request runs.
                updateVideoCallButton(false)
                val task = VideoCallBannerRequest(this)
                CoroutineLauncher.launch(CoroutineLauncher.scope(AppDispatchers.io), block = ActionCoroutine(task))
            } else {
                val bannerListener = object : BannerBaseAdapter.OnViewChangedListener {
                    override fun onViewChanged(view: ViewGroup?) {
                        // Posting to the banner view runs the swap on the UI thread, whichever
                        // thread the adapter calls back on. A null view leaves the banner empty.
                        findViewById<View>(R.id.banner).post(Runnable {
                            val bannerLayout: ViewGroup = findViewById(R.id.banner)
                            findViewById<FrameLayout>(R.id.banner).removeAllViews()
                            if (view != null) {
                                bannerLayout.addView(view)
                            }
                        })
                    }
                }
                try {
                    val bannerAdapter = Class.forName(getString(R.string.banner_adapter_class))
                        .getConstructor().newInstance() as BannerBaseAdapter
                    bannerAdapter.requestBannerView(this, bannerListener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } ?: run {
            val intent = Intent(this, SplashActivity::class.java)
            // Clearing the task removes this activity from the back stack, so Back cannot return
            // to the home screen without a user.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            // Zero resources turn off the transition animation.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    override fun gVnc0ymO7mpV7ClRQjDs(professionalId: String): Boolean {
        // Returns false when there is no current consultation. It returns true only when that
        // consultation's professionalHash equals the given id.
        return (CallSessionTracker.currentConsultation() != null &&
                CallSessionTracker.currentConsultation() != null &&
                CallSessionTracker.currentConsultation()?.professionalHash == professionalId)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeController = HomeController(this)
        setContentView(R.layout.activity_home)
        //Set VideoCall Listener
        SeldaNoClient.getInstance().gVnc0ymO7mpV7ClRQjDs = this@HomeActivity

        val config = BannerConfig.BannerConfigBuilder()
        config.containerId = R.id.home_activity_container
        val services: AppServices = AppServices.getInstance()
        val bannerConfig = config.build()
        // If services are not initialized yet, the banner config is dropped silently.
        if (services.isInitialized()) {
            services.modules.bannerModule.settings.bannerConfig = bannerConfig
        }

        FirebaseAnalytics.getInstance(this).logEvent("home_view", null)

        AnalyticsTracker.registerSlot(BannerSlot.BANNER, BannerLabel.Banner)
        AnalyticsTracker.registerSlot(BannerSlot.ADBALL, BannerLabel.Ad_Ball)
        AnalyticsTracker.registerSlot(BannerSlot.STRIP, BannerLabel.Strip)
        AnalyticsTracker.registerSlot(
            BannerSlot.STARTVIEW,
            BannerLabel.HOME_LABEL
        )
        val applicationContext = this.applicationContext

        val data = intent.data
        val deepLinkHost = getString(R.string.emma_deep_link_host)
        val deepLinkSchema = getString(R.string.emma_deep_link_scheme)
        val hostAreEquals = data?.host == deepLinkHost
        val schemeAreEquals = data?.scheme == deepLinkSchema
        // A deep link matches only when host, scheme and path all equal the configured strings
        // exactly.
        val isEmmaPath =
            (data != null && hostAreEquals && schemeAreEquals && data.path == applicationContext.getString(
                R.string.emma_deep_link_target
            ))
        // A matching deep link while logged in is handed to the client, and the activity finishes.
        // The list setup below never runs in that case, even without a speciality. When logged
        // out, the normal home screen is built.
        if (SessionManager2.isLoggedIn() && isEmmaPath) {
            val targetPath = intent.data?.path ?: ""
            val deepLinkPath = getString(R.string.emma_deep_link_target)
            val queryParams = data?.getQueryParameter("speciality")
            // The speciality query parameter must be present and non-empty.
            if (deepLinkPath.equals(targetPath, ignoreCase = true) && queryParams != null && queryParams.isNotEmpty()) {
                SeldaNoClient.getInstance().SjijlWyQTFqerdGmit0f(this, queryParams)
            }
            finish()
            return
        }
        professionalList = findViewById(R.id.professional_list)
        professionalList.setConfigModel(
            ProfessionalListConfig(
                resources.getBoolean(R.bool.show_professional_schedule_on_list)
            )
        )
        professionalList.setProfessionalListListener(
            ProfessionalClickListener(this)
        )
        val startupServices = AppServices.getInstance()
        if (startupServices.isInitialized()) {
            startupServices.modules.startupModule.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AnalyticsTracker.handleIntent(intent, true)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the button on every resume, so a "starting" state left from the pre-call
        // dialog resets.
        updateVideoCallButton(false)
    }

    fun updateVideoCallButton(disabled: Boolean) {
        // The lookup can return null because the button exists only while the video call banner is
        // inflated.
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

    private fun showPreCallDialog(show: Boolean) {
        if (!show) {
            return
        }
        val builder = DialogHelper.DialogBuilder(this)
        builder.setTitle(getString(R.string.vc_pre_call_dialog_title))
        builder.setMessage(getString(R.string.vc_pre_call_dialog_message))
        builder.setPositiveButton(
            getString(R.string.vc_positive_button_text)
        ) { dialog, which ->
            updateVideoCallButton(true)
            val token: String? = SessionManager2.accessToken()
            // Login call
            val task = VideoCallCancelHandler(this)
            // The token may be null. It is passed as is.
            CoroutineLauncher.launch(CoroutineLauncher.scope(AppDispatchers.io), block = LoginCoroutine(token, task))
        }

        builder.setNegativeButton(
            getString(R.string.vc_negative_button_text)
        ) { dialog, which ->

        }
        val dialog = builder.create()
        dialog.setCancelable(true)
        // requestFeature must run before the dialog content is added, so this comes before show().
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setGravity(Gravity.CENTER)
        // The dialog closes with Back but not with a touch outside it.
        dialog.setCanceledOnTouchOutside(false)
        val displayMetrics = applicationContext.resources.displayMetrics
        val layoutParams = WindowManager.LayoutParams()
        // Copying the current attributes keeps everything except the size set below.
        layoutParams.copyFrom(dialog.window!!.attributes)
        // For example, a 1080 px wide screen gives a dialog width of 1015 px (1015.2 truncated).
        val width = (displayMetrics.widthPixels * 0.94).toInt()
        layoutParams.width = width
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = layoutParams
        dialog.show()
    }

    override fun SjijlWyQTFqerdGmit0f(professionalId: String, speciality: String, context: Context, listener: SeldaNoClient.JqMglIEpHsoCvIqb5WoZ?) {
        val token: String? = SessionManager2.accessToken()
        // Login call
        val actionCb = VideoCallCallback(context, professionalId, speciality, listener)
        val mainScope = CoroutineLauncher.scope(AppDispatchers.io)
        CoroutineLauncher.launch(mainScope, block = LoginCoroutine(token, actionCb))
    }

    override fun SjijlWyQTFqerdGmit0f(context: Context, speciality: String, listener: SeldaNoClient.JqMglIEpHsoCvIqb5WoZ?, token: String?) {
        val cb = object : AppContainer.CallEventBuilder {
            override fun onCallCreated(consultationHash: String, professionalHash: String?) {
                listener?.JqMglIEpHsoCvIqb5WoZ(consultationHash, professionalHash)
            }

            override fun onCancelled() {
                // The toast appears only when a listener was supplied.
                if (listener != null) {
                    listener.XXwJuD3fv1L8WB8lsNZu()
                    Toast.makeText(this@HomeActivity, "Solicitud cancelada", Toast.LENGTH_LONG).show()
                }
            }

            override fun onCallFailed(msg: String?) {

            }
        }
        // Empty holders the coroutine fills in. They are created per request, so concurrent
        // requests do not share state.
        val call = Ref.ObjectRef<Any?>()
        val response = Ref.ObjectRef<Any?>()
        val task : ConnectCoroutine = ConnectCoroutine(call, cb, response, context, token)
        CoroutineLauncher.launch(CoroutineLauncher.scope(AppDispatchers.io), block = ActionCoroutine(task))
    }

    override fun onProfessionalSelected(professionalHash: String?) {
    }

    override fun onConsultationError(errorMessage: String?) {
    }

    /**
     * VideoCall Callback
     */
    private inner class VideoCallCallback(
        private val context: Context,
        private val professionalId: String,
        private val speciality: String,
        private val listener: SeldaNoClient.JqMglIEpHsoCvIqb5WoZ?,
    ) : AppContainer.CallEventListener {
        override fun startCall() {
            val startListener = CallStartListenerImpl()
            val call = Ref.ObjectRef<Any?>()
            val response = Ref.ObjectRef<Any?>()
            val task : StartCallCoroutine = StartCallCoroutine(call, context, response, startListener, professionalId, speciality)
            CoroutineLauncher.launch(CoroutineLauncher.scope(AppDispatchers.io), block = ActionCoroutine(task))
        }

        override fun showError(msg: String?) {
            // The message passed in is not shown. The user always sees the same fixed error
            // string.
            Toast.makeText(
                this@HomeActivity,
                this@HomeActivity.getString(R.string.videocall_banner_error),
                Toast.LENGTH_SHORT
            ).show()
        }

        private inner class CallStartListenerImpl : AppContainer.CallStartListener {

        }
    }
}
