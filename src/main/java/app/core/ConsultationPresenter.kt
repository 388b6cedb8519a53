/*
 * A singleton that turns the server's current consultation into navigation and posts the
 * consultation push notification. handleConsultation records doctor and video-session data in
 * ConsultationSession. It then opens the precall screen, or, when there is no consultation, starts
 * a PrecallRequestCoroutine on the IO dispatcher. showNotification builds, styles and posts one
 * notification, loading an optional large icon synchronously with Glide. context is lateinit and
 * must be assigned before openPrecall or handleConsultation runs. The object also declares the
 * listener and callback interfaces used for consultation, cancellation, installation and call
 * events.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.seldano.videocall.R
import com.seldano.videocall.api.CurrentConsultationResponse
import com.seldano.videocall.fcm.NotificationBundle
import com.seldano.videocall.fcm.VideocallPush
import com.seldano.videocall.models.Doctor
import com.seldano.videocall.presentation.PrecallActivity
import com.seldano.videocall.presentation.RedirectPushActivity
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lint suppression covers storing a Context in a singleton field. Whatever Context is stored
 * stays reachable as long as this object does.
 */
@SuppressLint("StaticFieldLeak")
object ConsultationPresenter {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * showNotification builds and posts only while this is false.
     */
    var notificationCreated = false
    var precallIntent: Intent? = null

    /** True while the video call screen is in the foreground. */
    var isVisible = false

    /** The host app's home screen, brought back when the call screen is left from the task root. */
    var homeIntent: Intent? = null

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context, which otherwise
     * throws AndroidRuntimeException. The extra is added only for an assigned professional.
     */
    fun openPrecall(isAssigned: Boolean) {
        val precallIntent = Intent(context, PrecallActivity::class.java)
        precallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (isAssigned) {
            precallIntent.putExtra("EXTRA_PROFESSIONAL_ASSIGNED", true)
        }
        context.startActivity(precallIntent)
    }

    fun handleConsultation(
            consultation: CurrentConsultationResponse.CurrentConsultation?,
            listener: NotifyListener,
            isConsultationEnded: Boolean
    ) {
        // Branch order matters. The tokbox-plus-professional case must be tested before the
        // professional-only case, or a ready video call would open precall as unassigned.
        when {
            consultation == null -> {
                ConsultationSession.doctor = null
                ConsultationSession.consultation = null
                // With no consultation, the session is cleared first. Then a new scope runs the
                // request on the IO dispatcher, off the caller's thread. Nothing here keeps or
                // cancels that scope.
                CoroutineScope(Dispatchers.IO).launch(
                        block = { PrecallRequestCoroutine(listener, true, isConsultationEnded).start() }
                )
            }

            // Both fields being non-null lets the smart casts below read tokbox and professional
            // directly. A missing name or description falls back to a placeholder.
            consultation.tokbox != null && consultation.professional != null -> {
                // Video setup
                ConsultationSession.videocall = VideocallPush.Videocall(consultation.tokbox.tokenId, consultation.tokbox.sessionId, consultation.tokbox.callId)

                ConsultationSession.doctor = Doctor(
                        consultation.professional.name
                                ?: "Professional",
                        consultation.professional.description
                                ?: "specialty",
                        consultation.professional.avatar
                )

                // Only the "assigned" and "calling" statuses open the precall screen. Any other
                // status stores the session and doctor but navigates nowhere.
                when (consultation.videoConsultation.status) {
                    "assigned", "calling" -> {
                        openPrecall(true)
                    }
                }
            }

            consultation.professional != null -> {
                ConsultationSession.doctor = Doctor(
                        consultation.professional.name
                                ?: "professional",
                        consultation.professional.description
                                ?: "specialty",
                        consultation.professional.avatar
                )
                openPrecall(false)
            }
            else -> {
                // Without a professional, precall opens as unassigned, and
                // ConsultationSession.doctor keeps whatever value it had.
                openPrecall(false)
            }
        }
    }

    /**
     * Glide's submit().get() blocks until the image loads, and Glide rejects it on the main
     * thread. This method must therefore run on a background thread.
     */
    fun showNotification(context: Context, notificationBundle: NotificationBundle?) {

        var largeIconBitmap: Bitmap? = null

        if(!notificationCreated) {

            // Create notification
            val notificationBuilder = NotificationBuilder(context, notificationBundle?.channel)
            val applicationInfo = context.applicationInfo
            val labelRes = applicationInfo.labelRes
            // A labelRes of 0 means the manifest label is a literal string rather than a resource,
            // so nonLocalizedLabel is used for the title.
            notificationBuilder.setTitle(if (labelRes == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(labelRes))

            // The host app may override the small icon through its manifest meta-data
            val metadataIcon = try {
                // A missing meta-data bundle, a missing key, or a lookup failure all yield 0,
                // which selects the default icon below.
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                        ?.getInt("com.seldano.videocall.notification_icon") ?: 0
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                0
            }

            notificationBuilder.setIcon(if (metadataIcon == 0) R.drawable.mediquovc_default_notification_icon else metadataIcon)
                    .setColor(ContextCompat.getColor(context, R.color.mediquovc_notification_color))
                    .setAutoCancel(true)
                    .setHighPriority(notificationBundle!!.priority == 4)
                    .setDefaults(3)
                    .setContentText(notificationBundle.message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(notificationBundle.message))
                    .setContentIntent(PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), RedirectPushActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

            val notificationPoster = NotificationPoster(context)

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val CHANNEL_ID = "vc_foreground_channel"
                // Channels exist only from Android O. Recreating an existing channel id updates
                // its name and description but not its importance.
                val channel = NotificationChannel(CHANNEL_ID,
                        CHANNEL_ID,
                        NotificationManager.IMPORTANCE_HIGH)

                channel.description = "notifications for videocall SDK"
                channel.enableLights(false)
                channel.lightColor = Color.BLUE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationPoster.notificationManager.createNotificationChannel(channel)
                }
            }

            // The finally block posts the notification even when the icon load fails. Only
            // interrupted and execution failures are swallowed; any other exception still
            // propagates after the post.
            try {
                if (notificationBundle.imageUrl != null) {
                    largeIconBitmap = Glide.with(context)
                            .asBitmap()
                            .load(notificationBundle.imageUrl)
                            .apply(RequestOptions.fitCenterTransform())
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get()
                }
            } catch (e: InterruptedException) {
                ConsultationPresenter::class.simpleName
                e.message
            } catch (e: ExecutionException) {
                ConsultationPresenter::class.simpleName
                e.message
            } finally {
                if (largeIconBitmap != null) {
                    notificationBuilder.setLargeIcon(largeIconBitmap)
                }
                val notification: Notification = notificationBuilder.build()
                if (notificationBundle.priority == 4) {
                    // FLAG_INSISTENT repeats the notification sound until the notification is
                    // cancelled or the shade is opened.
                    notification.flags = notification.flags or Notification.FLAG_INSISTENT
                }
                // The same id is passed on every post.
                notificationPoster.post(6000000, notification)
            }
        }
    }

    /**
     * handleConsultation hands this to PrecallRequestCoroutine when there is no current
     * consultation. This object never calls it itself.
     */
    interface NotifyListener {
        fun onSuccess(roomId: String?, professionalHash: String?)
        fun onConsultationReady(roomId: String?, professionalHash: String?)
        fun onConsultationReplaced(roomId: String?, professionalHash: String?)
        fun onError(message: String?)
    }

    /** Hears the current consultation (GET video-consultations/current). */
    interface ConsultationView {
        fun onCurrentConsultation(response: CurrentConsultationResponse?)
        fun onError(message: String?)
    }

    /** Hears how cancelling the consultation went. */
    interface CancellationView {
        /**
         * The empty default means implementers override this only if they show a loading
         * indicator.
         */
        fun hideLoading() {}
        fun onSuccess()
        fun onFailure(message: String?)
        fun onError(title: String, message: String?)
    }

    /** Hears how registering the installation went. */
    interface InstallationCallback {
        fun onSuccess()
        fun onError(message: String?)
        fun onNetworkError()
    }

    /** Hears the room of a one-to-one consultation request, or why the request failed. */
    interface Listener {
        fun onRoomReady(roomId: String)
        /**
         * The empty default means failures are ignored unless the implementer overrides this.
         */
        fun onError(message: String?) {}
    }

    interface ConsultationCallback {
        fun onSuccess(response: CurrentConsultationResponse?)
        fun onError(errorMessage: String?)
    }

    /**
     * Both are marker interfaces with no members.
     */
    interface AppRef
    interface CallStartListener

    interface CallEventBuilder {
        fun onStatus(status: String?)
        fun onSignal(type: String, data: String?)
        fun onFinish()
    }

    /** Hears the login of the video call service. */
    interface CallEventListener {
        fun onSuccess()
        fun onError(message: String?)
    }
}
