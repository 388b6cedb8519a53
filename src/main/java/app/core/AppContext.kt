/*
 * Holds app-wide state in a singleton and connects the app to the tracking SDK. handlePendingPush
 * consumes a pending-push flag from private shared preferences. When the flag is set, it resets
 * the session and hands the stored user id, push message and product id to the current activity,
 * if that activity implements the matching interface. startCampaign maps a banner slot to an ad
 * type and gives the matching campaign to the campaign manager. The lateinit fields must be
 * assigned before they are read.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.seldano.mdtrackinglib.data.InstallAttributionInfo

object AppContext {
    var installAttribution: InstallAttributionInfo? = null

    //region campaigns

    class CampaignStatusLogger(private val type: AdItem.AdType) : CampaignLoadListener {
        override fun onCampaignStarted(id: String) {
            val message = "OnStarted Campaign id:  $id with type: $type"
        }

        override fun onCampaignFailed(id: String) {
            val message = "OnFailed Campaign id $id FAILED with type: $type"
        }
    }

    /**
     * Listener whose callbacks do nothing; startCampaign registers the one instance below.
     */
    class EmptyCampaignStatusListener : CampaignStatusListener {
        override fun onCampaignStarted(ad: AdItem?) {
        }

        override fun onCampaignFailed(ad: AdItem?) {
        }
    }

    /**
     * One shared instance, so every startCampaign call registers the same object rather than a new
     * one.
     */
    private val emptyCampaignStatusListener = EmptyCampaignStatusListener()

    //endregion

    fun handlePendingPush(intent: Intent, save: Boolean) {
        val appServices = AppServices.getInstance()
        // Returns before touching the intent or preferences, so the notification extra stays on
        // the intent when the SDK is not configured.
        if (!appServices.isConfigured()) return
        val emmaSession = appServices.config

        val sharedPreferences: SharedPreferences = emmaSession.context
            .getSharedPreferences( "kEMMAFilesName", Context.MODE_PRIVATE)
        // Removed whether or not a push is pending.
        intent.removeExtra("eMMaStartFromNotification")

        val isNotificationPending =
            sharedPreferences.getBoolean( "eMMaPushPending", false)

        if (isNotificationPending) {
            // The flag is cleared before any delivery, so one stored push is handled once even if
            // a later step throws; apply writes asynchronously.
            sharedPreferences.edit().putBoolean("eMMaPushPending", false).apply()

            emmaSession.apply {
                this.let { trackerConfig ->

                    trackerConfig.session.reset()

                    // Hand the stored internal user id to the activity
                    val userManager = trackerConfig.userManager
                    val userActivity = userManager.config.currentActivity
                    if (userActivity is EmmaUserInfoInterface) {
                        // Reads the internal id with default 0, so the activity receives 0 when
                        // none was stored.
                        userActivity.onUserId(userManager.config.tracker.storage.prefs.getInt("eMMa_Internal_ID", 0))
                    } else {
                        Logger.log("getUserId: Activity doesn't type EMMAUserInfoInterface")
                    }

                    // Entered only when a pending push object exists; otherwise the message and
                    // product id keys are left untouched.
                    trackerConfig.getPendingPush()?.let {
                        val editor = trackerConfig.context
                            .getSharedPreferences( "kEMMAFilesName",
                                Context.MODE_PRIVATE
                            )
                            .edit()

                        val activity = trackerConfig.currentActivity
                        if (activity is EmmaNotificationInterface) {
                            // An empty message or product id is skipped and its stored key kept.
                            // Each delivered value has its key removed, and the single apply below
                            // commits all removals together.
                            if (it.message != "") {
                                activity.onNotificationMessage(it.message)
                                editor.remove("eMMaNotificationMessage")
                            }
                            if (it.productId != "") {
                                activity.onNotificationProductId(it.productId)
                                editor.remove("eMMaNotificationProductId")
                            }
                            editor.apply()
                        } else {
                            // Without the interface the push data is not delivered and its stored
                            // keys remain.
                            Logger.log("getNotificationInfo: context is not an EMMANotificationInterface!")
                        }
                    }

                    trackerConfig.currentActivity?.let {
                        if (it is EmmaGcmRegistrationInterface) {
                            // Stores the activity in the static EmmaSession.gcmRegistration, so it
                            // is reachable beyond this call.
                            EmmaSession.gcmRegistration = it
                        } else {
                            Logger.log("getGcmInfo: context is not an EMMAGCMRegistrationInterface!")
                        }
                    }

                    if (save) {
                        // Runs only when the caller passes save = true, after all delivery above.
                        restart()
                    }
                }
            }
        }
    }

    lateinit var notificationIds: List<String>

    lateinit var context: Context
    lateinit var trackingSource: TrackingSource

    fun startCampaign(placementType: BannerSlot, adType: BannerLabel) {
        // This when is used as a value and has no else, so a new BannerSlot constant needs its own
        // branch here or the code will not compile.
        val adCampaignType = when (placementType) {
            BannerSlot.BANNER -> AdItem.AdType.BANNER
            BannerSlot.STARTVIEW -> AdItem.AdType.STARTVIEW
            BannerSlot.ADBALL -> AdItem.AdType.ADBALL
            BannerSlot.STRIP -> AdItem.AdType.STRIP
        }
        val campaignParams = CampaignParams(adCampaignType)

        val campaignLogger = CampaignStatusLogger(adCampaignType)
        campaignParams.loadListener = campaignLogger

        val appServices = AppServices.getInstance()
        if (appServices.isConfigured()) {
            // Branches on campaignParams.type. The four campaign branches pass device info and the
            // params, and REDEEM_COUPON also passes the stored user id, or null when none is
            // stored. Coupon and native-ad types only log, because they need inputs this method
            // does not take.
            when (campaignParams.type) {
                AdItem.AdType.BANNER -> {
                    val campaign = BannerCampaign(
                        appServices.config.deviceInfo.deviceInfo,
                        campaignParams
                    )
                    appServices.config.campaignManager.loadCampaign(campaign)
                }

                AdItem.AdType.ADBALL -> {
                    val campaign = AdballCampaign(
                        appServices.config.deviceInfo.deviceInfo,
                        campaignParams
                    )
                    appServices.config.campaignManager.loadCampaign(campaign)
                }

                AdItem.AdType.STRIP -> {
                    val campaign = StripCampaign(
                        appServices.config.deviceInfo.deviceInfo,
                        campaignParams
                    )
                    appServices.config.campaignManager.loadCampaign(campaign)
                }

                AdItem.AdType.STARTVIEW -> {
                    val campaign = StartViewCampaign(
                        appServices.config.deviceInfo.deviceInfo,
                        campaignParams
                    )
                    appServices.config.campaignManager.loadCampaign(campaign)
                }

                AdItem.AdType.REDEEM_COUPON -> {
                    val campaign =
                        RedeemCouponCampaign(
                            appServices.config.deviceInfo.deviceInfo, appServices.config.tracker.storage.prefs.getString("eMMa_UserID", null),
                            campaignParams
                        )
                    appServices.config.campaignManager.loadCampaign(campaign)
                }

                AdItem.AdType.COUPON -> Logger.log("Redeem coupon operation needs coupon id parameter")
                AdItem.AdType.CANCEL_COUPON -> Logger.log("Cancel coupon operation needs coupon id parameter")
                AdItem.AdType.COUPON_VALID_REDEEMS -> Logger.log("Valid validRedeems coupon operation needs coupon id parameter")
                AdItem.AdType.NATIVEAD -> Logger.log("Native ad request must be instance of EMMANativeAdRequest")

                else -> {}
            }
        }

        // The shared empty listener is added after the load call on each configured invocation.
        if (appServices.isConfigured()) appServices.config.campaignManager.listeners.add(
            emptyCampaignStatusListener
        )
    }

}
