/*
 * Runs the app's one-time startup in Application.onCreate, in a fixed order that later steps rely
 * on. It applies the locale from resources and initializes the chat client, then the EMMA session
 * and push, then the video call SDK and its secure preferences. Several singletons are filled here
 * and read later in the same method: UserSession.instance, AppContext,
 * Preferences.sharedPreferences and VideoCallSdk.application. Near the end, the process kills
 * itself when the Frida checks trip. Only if it survives that check is the Facebook SDK
 * initialized.
 */
package com.valvivo.chat

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import app.core.AppContext
import app.core.ChatLocaleHelper
import app.core.DeviceInfoProvider
import app.core.DexApplication
import app.core.EmmaClient
import app.core.ActivityLifecycleTracker
import app.core.EmmaLog
import app.core.EmmaPreferences
import app.core.EmmaSession
import app.core.AesCipher
import com.facebook.FacebookSdk
import app.core.FeatureFlags
import app.core.Preferences
import app.core.PushOptions
import app.core.PushTokenListener
import app.core.UserSession
import app.core.SecurePreferences
import app.core.StorageUtils
import app.core.TrackingSource
import app.core.VideoCallApi
import app.core.VideoCallConfig
import app.core.VideoCallInitTask
import app.core.VideoCallLocaleHelper
import app.core.VideoCallSdk
import app.core.VideoCallService
import com.alan.esconsultation.R
import com.google.firebase.iid.FirebaseInstanceId
import com.valvivo.chat.activities.HomeActivity
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.data.webservices.CustomerSdkBuildMode
import com.seldano.videocall.api.VideoCallBuildMode
import io.emma.android.exceptions.EMMASessionKeyException
import io.emma.android.push.EMMAFcmMessagingService
import java.io.UnsupportedEncodingException
import java.net.ServerSocket
import java.net.SocketException
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.HashSet
import java.util.Locale
import javax.crypto.NoSuchPaddingException
import kotlin.text.Charsets
import kotlin.text.contains
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class App : DexApplication() {

    companion object {
        @JvmField
        var appInitialized = false
    }

    override fun onCreate() {
        super.onCreate()

        // Creates the session singleton only once, and before anything else, because the video
        // call setup below reads UserSession.instance to get a token.
        if (UserSession.instance == null) {
            UserSession.instance = UserSession(this)
        }

        //Set locale
        val locale = Locale(getString(R.string.locale))
        // The single-argument Locale constructor leaves the country empty, so a resource value of
        // "es" stores language "es" and country "" under the ChatLocaleHelper preferences file.
        getSharedPreferences(ChatLocaleHelper::class.java.name, 0).edit()
            .putString("Locale.Helper.Selected.Language", locale.language)
            .putString("Locale.Helper.Selected.Country", locale.country)
            .apply()
        // From API 24, setLocale is used; older versions set the deprecated locale field. Both push
        // it through updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale.setDefault(locale)
            val config: Configuration = resources.configuration
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            createConfigurationContext(config)
            resources.updateConfiguration(config, resources.displayMetrics)
        } else {
            Locale.setDefault(locale)
            val res: Resources = resources
            val config: Configuration = res.configuration
            config.locale = locale
            config.setLayoutDirection(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }

        // Set App Informacion
        val apikey = getString(R.string.api_key)
        val buildEnvironment = "PROD"
        // Maps the environment string to an SDK mode; with "PROD" this picks
        // CustomerSdkBuildMode.PROD, and any other unknown string throws.
        val sdkBuildMode = when (buildEnvironment) {
            "DEV" -> CustomerSdkBuildMode.DEV
            "STAGING" -> CustomerSdkBuildMode.STAGING
            "PROD" -> CustomerSdkBuildMode.PROD
            else -> throw IllegalStateException("Unexpected value: $buildEnvironment")
        }
        val appToken = "YOUR_APP_TOKEN"
        SeldaNoClient.newInstance(
            this,
            apikey,
            sdkBuildMode,
            FeatureFlags.secureStorage,
            appToken,
            locale
        )

        // Set collegiate number visbility
        val visibility: Boolean = FeatureFlags.showCollegiateNumbers
        // commit() writes synchronously, so the flag is on disk before the preferences instance is
        // replaced further down.
        val edit = Preferences.sharedPreferences.edit()
        edit.putBoolean("collegiateNumbersVisibility", visibility)
        edit.commit()

        // Spreading the string array into Arrays.asList gives a fixed-size list of the tracking
        // event names.
        val trackingEvents = Arrays.asList(
            *applicationContext.resources.getStringArray(R.array.tracking_event_list)
        )
        AppContext.context = this
        AppContext.notificationIds = trackingEvents
        AppContext.trackingSource = TrackingSource.ALL

        // EMMA session key
        val mCurrentSessionKey: String = getString(R.string.emma_session_key)
        // EMMA powlink domain
        val emmaDomain = getString(R.string.emma_powlink_domain);
        // Tracking source, used to pick the push notification icon
        var trackingSource: String? = getString(R.string.tracking_source_emma)

        // The same single domain is used both as the powlink domain and as the only allowed one,
        // and automatic deep-link tracking is turned off.
        val configBuilder = EmmaClient.Config.Builder(applicationContext)
        configBuilder.sessionKey = mCurrentSessionKey
        configBuilder.deepLinkAutoTracking = false
        configBuilder.powlinkDomains = arrayOf(emmaDomain)
        configBuilder.allowedPowlinkDomains = arrayOf(emmaDomain)

        var emmaConfig: EmmaClient.Config? = null
        // The Config constructor throws EMMASessionKeyException when no session key is available;
        // the exception is swallowed so that emmaConfig stays null and the check below reports it.
        try {
            emmaConfig = EmmaClient.Config(configBuilder)
        } catch (e: EMMASessionKeyException) {
            // A missing session key is reported below
        }

        val emma = EmmaClient.getInstance()
        val domains = arrayOf(emmaDomain)
        // The domain set is written to EMMA's preferences only when a client has already started;
        // otherwise the config built above carries the domains.
        if (emma.isStarted()) {
            val editor = EmmaPreferences.of(emma.session.context).prefs.edit()
            editor.putStringSet("configuration_powlink_domains", HashSet(Arrays.asList(*domains)))
            editor.apply()
        }

        val emmaClient = EmmaClient.getInstance()
        // After this throw, Kotlin smart-casts emmaConfig to non-null, which is what allows
        // emmaConfig.context to be read below.
        if (emmaConfig == null || emmaConfig.sessionKey == null)
            throw RuntimeException("EMMA Session Key not defined" +
                    "You must provide SESSION KEY in AndroidManifest.xml.\n" +
                    "<meta-data\n" +
                    "    android:name=\"io.emma.SESSION_KEY\"\n" +
                    "    android:value=\"<Your Session Key>\" />")

        // If EMMA is not yet initialized, create the session and handle the install attribution
        if (emmaClient.session == null) {
            val sessionContext = emmaConfig.context
            EmmaPreferences.saveConfig(sessionContext, emmaConfig)
            val newSession = EmmaSession(sessionContext)
            emmaClient.session = newSession
            val referrer = newSession.installReferrer
            val attributionSent = StorageUtils.ObjectFiles.read(
                referrer.config.context.filesDir,
                "install_attribution_sent"
            )
            // Attribution runs only while the stored "install_attribution_sent" object is absent
            // or false. If a utm_medium is already saved, the install is tracked at once;
            // otherwise the referrer client is connected.
            if (attributionSent == null || !(attributionSent as Boolean)) {
                if (referrer.config.context.getSharedPreferences("kEMMAFilesName", 0)
                        .getString("utm_medium", null) != null
                ) {
                    referrer.trackInstall()
                } else {
                    try {
                        referrer.referrerClient.startConnection(referrer)
                    } catch (e: Exception) {
                        EmmaLog.e("Install referrer start connection error", e)
                        // When the connection cannot start, the referrer's setup callback is still
                        // invoked with code 100 so its flow continues.
                        referrer.onInstallReferrerSetupFinished(100)
                    }
                }
            }
        }

        // At this point the session is either the one EMMA already had or the one created above.
        // It is reset to foreground with no current activity before restart().
        val session = emmaClient.session
        session.currentActivity = null
        session.inBackground = false
        EmmaLog.d(
            "Starting EMMA session:" + EmmaPreferences.of(session.context).prefs
                .getString("configuration_session_key", null)
        )
        session.restart()
        val context = session.context
        // Activity tracking is registered only when the session context is an Application, since
        // only an Application can take lifecycle callbacks; any other context is logged at level 4
        // and skipped.
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(ActivityLifecycleTracker(session))
        } else {
            EmmaLog.log(4, "EMMA", "Context is not an Application", null)
        }

        // Setup the EMMA push intent
        var drawable: Int = R.drawable.ic_close_modal
        // Selects the notification icon from the tracking source; for example, "EVO" gives the EVO
        // icon, and any value not listed keeps ic_close_modal.
        if ("CLINICPOINT".equals(trackingSource)) {
            drawable = R.drawable.clinic_point_notification_icon
        } else if ("GLOBALFINANZ".equals(trackingSource)) {
            drawable = R.drawable.global_finanz_notification_icon
        } else if ("EVO".equals(trackingSource)) {
            drawable = R.drawable.evo_notification_icon
        }

        // Push notifications open HomeActivity and use the icon chosen above.
        val options = PushOptions(PushOptions.Builder(HomeActivity::class.java, drawable))
        val emmaPush = EmmaClient.getInstance()
        if (emmaPush.isStarted()) {
            val pushController = emmaPush.session
            EmmaLog.d("Enabling push")
            // The push options are stored as an object file in the session's files directory,
            // where push handling can read them back later.
            StorageUtils.ObjectFiles.write(
                pushController.context.filesDir,
                "EMMA_push_options",
                options
            )
            var firebaseAvailable = false
            try {
                // Reflection checks whether the Firebase messaging class is present on the
                // classpath. If it is missing, ClassNotFoundException leaves push disabled with a
                // warning.
                Class.forName("com.google.firebase.messaging.FirebaseMessagingService")
                firebaseAvailable = true
            } catch (e: ClassNotFoundException) {
            }
            if (!firebaseAvailable) {
                EmmaLog.w("com.google.firebase.messaging.FirebaseMessagingService not found. Push disabled.")
            } else {
                val pushContext = pushController.context
                // An empty query result means the manifest does not declare the EMMA messaging
                // service; this only logs a warning, and the token request below still runs.
                val services: List<ResolveInfo>? = pushContext.packageManager.queryIntentServices(
                    Intent(pushContext, EMMAFcmMessagingService::class.java),
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                if (services == null || services.isEmpty()) {
                    EmmaLog.w(
                        "Push is not configured for this app because the app manifest is missing required declarations. Please add the following declarations to your app manifest to use FCM for push: \n" +
                                "Make sure that service is declared as children of the <application> element:\n\n<service\n    android:name=\"io.emma.android.push.EMMAFcmMessagingService\"\n    android:enabled=\"true\"\n    android:exported=\"false\">\n        <intent-filter>\n            <action android:name=\"com.google.firebase.MESSAGING_EVENT\"/>\n        </intent-filter>\n</service>"
                    )
                }
                try {
                    // The token arrives asynchronously through PushTokenListener. Catching
                    // Throwable also covers linkage errors raised by the Firebase classes.
                    FirebaseInstanceId.getInstance().instanceId
                        .addOnCompleteListener(PushTokenListener(pushController))
                } catch (e: Throwable) {
                    EmmaLog.e("Error obtaining push token", e)
                }
            }
        }

        // Video call setup
        val videoCallApiKey = getString(R.string.api_key)
        // If UserSession cannot provide a token, the init task receives null.
        val userToken: String? = try {
            // Any exception here is printed and turned into a null token, so startup goes on
            // without a signed-in user.
            UserSession.instance.getUserToken()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val secureStorage = FeatureFlags.secureStorage
        // The app token is encoded with the platform default charset and decoded as UTF-8; with a
        // UTF-8 default, the key equals the token text.
        val encryptionKey = String(appToken.toByteArray(Charset.defaultCharset()), Charsets.UTF_8)
        val appinfo = object : VideoCallSdk.AppRef() {}
        val consultationBuildMode = when (buildEnvironment) {
            "DEV" -> VideoCallBuildMode.DEV
            "STAGING" -> VideoCallBuildMode.STAGING
            "PROD" -> VideoCallBuildMode.PROD
            else -> throw IllegalStateException("Unexpected value: $buildEnvironment")
        }
        // Must be set before the applicationContext is read from VideoCallSdk.application further
        // down.
        VideoCallSdk.application = this
        // Repeats the locale setup for the video call SDK, writing the same language and country
        // into its own preferences file and reapplying the configuration.
        getSharedPreferences(VideoCallLocaleHelper::class.java.name, 0).edit()
            .putString("Locale.Helper.Selected.Language", locale.language)
            .putString("Locale.Helper.Selected.Country", locale.country)
            .apply()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale.setDefault(locale)
            val config: Configuration = resources.configuration
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            createConfigurationContext(config)
            resources.updateConfiguration(config, resources.displayMetrics)
        } else {
            Locale.setDefault(locale)
            val res: Resources = resources
            val config: Configuration = res.configuration
            config.locale = locale
            config.setLayoutDirection(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }

        val videoCallContext: Context = VideoCallSdk.application.applicationContext
        // Preferences.sharedPreferences is replaced below by the "global" secure preferences. The
        // collegiate flag written earlier went to the instance held before that assignment.
        Preferences.enabled = secureStorage
        try {
            // The secureStorage feature flag decides whether SecurePreferences encrypts the
            // "global" file with the AES cipher.
            val encrypted = Preferences.enabled
            val preferences: SharedPreferences
            // Any of the three crypto failures is wrapped in a SecurityException. The outer catch
            // then ends this block, so the preferences, API key and init task below are skipped,
            // while the build modes after the block are still set.
            try {
                preferences = SecurePreferences.create(
                    videoCallContext,
                    "global",
                    AesCipher(encryptionKey),
                    encrypted
                )
            } catch (e: UnsupportedEncodingException) {
                throw SecurityException("Can not initialize SecureSharedPreferences", e)
            } catch (e: NoSuchAlgorithmException) {
                throw SecurityException("Can not initialize SecureSharedPreferences", e)
            } catch (e: NoSuchPaddingException) {
                throw SecurityException("Can not initialize SecureSharedPreferences", e)
            }
            Preferences.sharedPreferences = preferences
            VideoCallConfig.apiKey = videoCallApiKey
            if (videoCallApiKey != null) {
                // commit() stores the key synchronously, before the init task is launched.
                Preferences.sharedPreferences.edit().putString("api_key", videoCallApiKey).commit()
            } else {
                try {
                    Preferences.sharedPreferences.edit().remove("api_key").apply()
                } catch (e: NullPointerException) {
                }
            }
            // The init task runs on the IO dispatcher, so onCreate goes on without waiting for it.
            CoroutineScope(Dispatchers.IO).launch {
                VideoCallInitTask(userToken, appinfo, null).run()
            }
        } catch (e: Exception) {
        }
        // Both the API and service layers get the same mode; "PROD" maps to
        // VideoCallBuildMode.PROD.
        VideoCallApi.buildMode = consultationBuildMode
        VideoCallService.buildMode = consultationBuildMode
        VideoCallConfig.appInfoProvider = DeviceInfoProvider(this)
        val intent = Intent(this, HomeActivity::class.java)
        // With FLAG_ACTIVITY_REORDER_TO_FRONT, launching this intent brings an existing
        // HomeActivity forward instead of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        VideoCallSdk.launchIntent = intent

        // Kill the app when Frida is detected: its default port is taken or a frida-server process runs
        var fridaDetected = true
        var portInUse = true
        // Binding the port succeeds only if it is free; a taken port throws BindException, a
        // subclass of SocketException, which leaves portInUse true.
        try {
            ServerSocket(27042).close()
            portInUse = false
        } catch (e: SocketException) {
        }
        // Detection is cleared only when the port was free and no running process name contains
        // "frida-server". For example, a free port with such a process found still kills the app.
        if (!portInUse) {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var fridaRunning = false
            for (process in activityManager.runningAppProcesses) {
                if (process.processName.contains("frida-server")) {
                    fridaRunning = true
                    break
                }
            }
            if (!fridaRunning) {
                fridaDetected = false
            }
        }
        if (fridaDetected) {
            // Ends the process; System.exit is a second way out in case the process is still
            // running.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }

        // Runs last, so it is reached only when the process was not killed above, and only when
        // the facebook_app_id resource has text.
        if (getString(R.string.facebook_app_id).isNotEmpty()) {
            FacebookSdk.sdkInitialize(this, null)
        }
    }

}
