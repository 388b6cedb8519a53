/*
 * Picks where the app goes at launch. A setup request runs first, and its response can block the
 * app with an update dialog. Otherwise the stored session and chat tokens decide the route: check
 * the session token remotely, authenticate the chat straight away, or wait briefly and open main,
 * welcome or login. onCreate can instead pass a logged-in user's deep link straight to a doctor
 * chat, and it starts tracking modules. onUserInfoReceived feeds install attribution from a cached
 * campaign, or queues a request for one.
 */
package com.valvivo.chat.activities

import app.core.ApiClient
import app.core.AttributionCallback
import app.core.AttributionData
import app.core.AttributionListener
import app.core.AttributionRequest
import app.core.AppContext
import app.core.BaseActivity
import app.core.ChatAuthCallback
import app.core.ChatAuthListener
import app.core.ChatAuthService
import app.core.DateUtils
import app.core.EmmaUserInfoInterface
import app.core.UserSession
import app.core.FeatureFlags
import app.core.RootCheckActivity
import app.core.SetupResponse
import app.core.SessionTokenRequestCallback
import app.core.SessionTokenResponseHandler
import app.core.SetupRequestCallback
import app.core.SetupResponseHandler
import app.core.PathJoiner
import app.core.TrackingManager
import app.core.UpdateDialogClickListener
import app.core.FinishOnDismissListener
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.widget.TextView
import com.alan.esconsultation.R
import com.google.gson.Gson
import com.valvivo.chat.data.UserData
import com.seldano.chat.SeldaNoClient
import com.seldano.mdtrackinglib.data.InstallAttributionInfo
import java.util.Locale
import java.util.TreeMap
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : RootCheckActivity(), EmmaUserInfoInterface {

    override fun onSetupReady() {
        super.onSetupReady()
        // fetchSetup runs here only when isReady holds. The other path that requests setup is a
        // permission result with request code 1.
        if (isReady) {
            this.fetchSetup()
        }
    }

    /**
     * Sends the setup request. All routing happens later, inside setupListener, once
     * SetupResponseHandler delivers the result, so nothing is decided when this method returns.
     */
    fun fetchSetup() {
        val session = UserSession.instance
        val setupListener = object : UserSession.ResultListener {
            override fun onResult(e: Exception?, response: SetupResponse?) {
                // A null response skips the version gate and routing goes on. For example, if
                // sessionTimeout is 42 and the installed version code is 40, the update dialog
                // opens and the return stops all routing. If the two values are equal, the app is
                // not blocked.
                if (response != null) {
                    val minVersion = response.sessionTimeout
                    if (minVersion != null && minVersion > DateUtils.instance.getVersionCode(this@SplashActivity).toLong()) {
                        showUpdateRequiredDialog(this@SplashActivity)
                        return
                    }
                }
                if (UserSession.instance.getSessionToken() != null) {
                    // If there is a session token but no chat token, the session token is checked
                    // remotely before any screen opens.
                    if (UserSession.instance.getChatToken() == null) {
                        val tokenSession = UserSession.instance
                        val tokenCallback = object : ApiClient.ResultCallback {
                            override fun onResult(e: Exception?, type: Int, data: Any?) {
                                // This callback ignores e, type and data. It rereads the chat
                                // token, so a failed check also ends on welcome or login.
                                if (UserSession.instance.getChatToken() == null) {
                                    if (FeatureFlags.welcomeEnabled) {
                                        BaseActivity.openWelcome(this@SplashActivity)
                                    } else {
                                        BaseActivity.openLogin(this@SplashActivity)
                                    }
                                } else {
                                    connectWithSessionToken(this@SplashActivity)
                                }
                            }
                        }
                        val tokenContext = tokenSession.context
                        val tokenHandler = SessionTokenResponseHandler(tokenSession, tokenCallback)
                        val userData: UserData? = UserSession.instance.userData
                        // Users with status 0 or 1 get a cache-busting parameter
                        val addCacheBuster = userData != null && (userData.status.toLong() == 0L
                                || userData.status.toLong() == 1L)
                        // TreeMap keeps the parameters sorted by key.
                        val tokenParams = TreeMap<String, String>()
                        tokenParams["apiKey"] = tokenContext.getString(R.string.api_key)
                        tokenParams["sessionToken"] = UserSession.instance.getSessionToken()
                        // The "&ac=" random value is added only when addCacheBuster is true.
                        // Otherwise the query string ends right after the "?".
                        ApiClient.getInstance(tokenContext)
                                .request(PathJoiner.join("https://api.service.example/2/",
                                        "checksessiontoken?")
                                        .append(if (addCacheBuster) PathJoiner.builderOf("&ac=").append(Math.random()).toString() else "")
                                        .toString(), tokenParams, SessionTokenRequestCallback(tokenHandler))
                    } else {
                        // A chat token is already stored, so the remote check is skipped and chat
                        // authentication starts at once.
                        connectWithSessionToken(this@SplashActivity)
                    }
                } else {
                    // With no session token, routing waits 1000 ms so the splash screen stays
                    // visible. A stored user goes to main; otherwise FeatureFlags.welcomeEnabled
                    // picks welcome over login.
                    Handler().postDelayed({
                        if (UserSession.instance.getUser() != null) {
                            BaseActivity.openMain(this@SplashActivity)
                        } else if (FeatureFlags.welcomeEnabled) {
                            BaseActivity.openWelcome(this@SplashActivity)
                        } else {
                            BaseActivity.openLogin(this@SplashActivity)
                        }
                    }, 1000L)
                }
            }
        }
        // The session's context supplies both the API key and the ApiClient instance.
        val context = session.context
        val setupHandler = SetupResponseHandler(session, setupListener)
        val params = TreeMap<String, String>()
        params["apiKey"] = context.getString(R.string.api_key)
        val languageCode = context.getString(R.string.locale)
        // The "ac" value is a new Math.random() number on every call, so no two setup URLs match.
        // The country code comes from SeldaNoClient's application context, not from the session
        // context.
        ApiClient.getInstance(context)
                .request(PathJoiner.join("https://api.service.example/2/",
                        "setup?osName=android&osVersion=").append(Build.VERSION.RELEASE).append("&appVersion=")
                        .append(DateUtils.instance.getVersionCode(context)).append("&installationGuid=")
                        .append(UserSession.instance.getInstallationGuid()).append("&deviceModel=").append(Build.MODEL)
                        .append("&deviceId=").append(Settings.Secure.getString(context.contentResolver, "android_id"))
                        .append("&bundleId=").append(context.packageName).append("&languageCode=").append(languageCode)
                        .append("&countryCode=")
                        .append(DateUtils.instance.getCountryCode(SeldaNoClient.getInstance().context
                                .applicationContext)).append("&ac=").append(Math.random()).toString(), params, SetupRequestCallback(setupHandler))
    }

    override fun onCreate(bundle: Bundle?) {
        // finish() only marks the activity to close. The rest of onCreate still runs, including
        // super.onCreate and setting the layout.
        if (!isTaskRoot) {
            if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN" == intent.action) {
                finish()
            }
        }
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)
        // Deep links are handled only for logged-in users. Other users always get the normal
        // splash, and routing waits for setup.
        if (UserSession.instance.isLoggedIn()) {
            val appContext = applicationContext
            val data = intent.data
            val deepLinkClientHost = getString(R.string.emma_deep_link_host)
            val deepLinkScheme = getString(R.string.emma_deep_link_scheme)
            val isDeepLinkClientHost = data?.host == deepLinkClientHost
            val isDeepLinkScheme = data?.scheme == deepLinkScheme
            // Host, scheme and exact path must all match the configured string resources. If any
            // one differs, the intent is ignored and the splash goes on.
            if (data != null && isDeepLinkClientHost && isDeepLinkScheme && data.path == appContext.getString(R.string.emma_deep_link_target)) {
                val linkData = intent.data
                val deepLinkPath = if (linkData != null) linkData.path else ""
                var target = getString(R.string.emma_deep_link_target)
                var speciality = linkData?.getQueryParameter("speciality")
                // The doctor chat opens only when a non-empty speciality query parameter is
                // present. Either way, the activity finishes.
                if (target.equals(deepLinkPath, ignoreCase = true) && speciality != null && !speciality.isEmpty()) {
                    SeldaNoClient.getInstance().startDoctorChat(this, speciality)
                }
                finish()
                // Returning here skips the version label and starting the tracking modules.
                return
            }
        }
        val versionView = findViewById<TextView>(R.id.version)!!
        // If the package lookup fails, version is null and the label reads "null (<code>)".
        val version: String? = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        // Locale.US makes the version code print with ASCII digits whatever the device locale.
        versionView.text = java.lang.String.format(Locale.US, "%s (%d)",
                version,
                DateUtils.instance.getVersionCode(this))
        // Each tracking module starts only if TrackingManager reports it is initialized. Otherwise
        // starting is silently skipped.
        val tracking = TrackingManager.getInstance()
        if (tracking.isInitialized()) {
            tracking.components.sessionModule.start()
        }
        val trackingAgain = TrackingManager.getInstance()
        if (trackingAgain.isInitialized()) {
            trackingAgain.components.messageModule.start()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // New intents reaching this activity are passed on as pending pushes, with the flag set to
        // true.
        AppContext.handlePendingPush(intent, true)
    }

    /**
     * A failed user-info request is ignored, so no attribution is built.
     */
    override fun onUserInfoFailed(reason: Int) {

    }

    /**
     * Only request code 1 retries setup. grantResults is never checked, so setup runs again
     * whether or not the permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            this.fetchSetup()
        }
    }

    override fun onUserInfoReceived(data: JSONObject) {
        var udid: String? = null
        try {
            // If "udid" is missing or not a string, the installation GUID is used in its place.
            udid = data.getString("udid")
        } catch (e: JSONException) {
            udid = UserSession.instance.getInstallationGuid()
        } finally {
            // The Ref.ObjectRef holder lets AttributionCallback receive a mutable reference to the
            // attribution info built here.
            val attributionRef = Ref.ObjectRef<InstallAttributionInfo?>()
            attributionRef.element = InstallAttributionInfo(null, udid)
            val tracking = TrackingManager.getInstance()
            val listener: AttributionListener = AttributionCallback(attributionRef)
            if (tracking.isInitialized()) {
                val attribution = tracking.components.attributionModule
                attribution.listener = listener
                val request = AttributionRequest(attribution.components.sessionModule.config)
                // The default value is an empty string, so a missing preference gives "" rather
                // than null. Gson returns null for empty input, so campaign ends up null and the
                // request gets queued.
                val campaignJson = attribution.components.storage.prefsHolder.preferences.getString("EMMA_preference_attr_campaign",
                        "")
                var campaign: AttributionData? = null
                if (campaignJson != null) {
                    campaign = Gson().fromJson(campaignJson, AttributionData::class.java)
                }
                // A cached campaign goes to the listener right away, with no network request. The
                // request is queued only when nothing is cached.
                if (campaign != null) {
                    listener.onResult(campaign)
                } else {
                    attribution.components.requestQueue.enqueue(request)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun showUpdateRequiredDialog(splashActivity: SplashActivity) {
            val builder = AlertDialog.Builder(splashActivity)
            builder.setTitle(R.string.update_required_dialog_title)
            builder.setMessage(R.string.update_required_dialog_text)
            builder.setPositiveButton(R.string.update_required_dialog_button, UpdateDialogClickListener(splashActivity))
            builder.setOnDismissListener(FinishOnDismissListener(splashActivity))
            builder.create().show()
        }

        @JvmStatic
        fun connectWithSessionToken(splashActivity: SplashActivity) {
            SeldaNoClient.getInstance()
            val chatToken = UserSession.instance.getChatToken()
            val authListener = ChatAuthListener(splashActivity)
            try {
                ChatAuthService.instance.authenticate(chatToken, ChatAuthCallback(authListener))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
