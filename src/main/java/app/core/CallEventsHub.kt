/*
 * Handles incoming Firebase pushes for video consultations and keeps the notification channels
 * they use. handlePush first creates both channels, which fills requestChannelId and
 * incomingChannelId, then parses the "data" payload as a VideocallPush. A call push stores its
 * tokbox data and doctor in ConsultationSession, then shows a notification, raises onIncomingCall,
 * or does nothing. Any other push is only checked for a cancellation.
 */
package app.core

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.RemoteMessage
import com.seldano.videocall.fcm.ConsultationPush
import com.seldano.videocall.fcm.NotificationBundle
import com.seldano.videocall.fcm.VideocallPush
import com.seldano.videocall.models.Doctor
import java.io.IOException

object CallEventsHub {

    /**
     * While null, incoming-call and cancellation events are dropped and notifications fall back to
     * ConsultationPresenter.
     */
    var listener: CallEventListener? = null
    /**
     * Only createChannel sets these, so they are null until it has run: the "_2" ids on Android O
     * and later, the plain ids below O.
     */
    var requestChannelId: String? = null
    var incomingChannelId: String? = null

    @Throws(IOException::class)
    fun handlePush(message: RemoteMessage?, context: Context) {
        val messageData = message?.data?.get("data")
        // Runs on every push so incomingChannelId is filled before a NotificationBundle reads it
        // below.
        createChannel(context, "seldanoRequestVideoCall", 3)
        createChannel(context, "seldanoIncomingVideoCall", 4)
        if (!messageData.isNullOrEmpty() && messageData.contains("consultations")) {
            val parseBuilder: PushMessageParser.Builder = PushMessageParser.Builder()
            val parser: PushMessageParser = PushMessageParser(parseBuilder)
            if (messageData.contains("tokbox")) {
                val pushParsed = parser.forType(VideocallPush::class.java)
                    .parse(messageData)
                val parsedVideoCallPush = pushParsed as VideocallPush
                ConsultationSession.videocall = parsedVideoCallPush.tokbox
                val professional: ConsultationPush.Professional = parsedVideoCallPush.professional
                val doctorName = professional.name
                val doctorAvatarUrl = professional.avatar
                val pushParsedMessage = parsedVideoCallPush.message
                // The doctor is cleared when the push has no professional name, so an earlier
                // push's doctor is not kept.
                ConsultationSession.doctor = (
                    if (doctorName != null)
                        Doctor(
                            professional.name, professional.description ?: "", professional.avatar
                        )
                    else null
                )
                // A message body in the push wins; only without one is the scheduled-call text
                // built from the doctor's name.
                val content: String = pushParsedMessage?.body ?:
                context.getString(
                    R.string.mediquovc_call_call_with_doctor_scheduled_message,
                    doctorName
                )
                val callId = parsedVideoCallPush.tokbox.videoCallId.toString()
                // The foreground check uses the presenter's stored context, not the context passed
                // in.
                val activityContext = ConsultationPresenter.context
                val activityManager = activityContext.getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as ActivityManager
                val processes = activityManager.runningAppProcesses
                // The app counts as in use when its own process runs in the foreground
                var isUserOnline = false
                if (processes != null && processes.isNotEmpty()) {
                    isUserOnline = processes.any {
                        it.processName == activityContext.packageName &&
                                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }
                }
                val actionToHandle: NotificationAction
                val isCurrentCallSameAsPushId: Boolean =
                    ConsultationSession.currentVideocallId == callId
                // Cases: a call id equal to currentVideocallId is never handled, in the foreground
                // or not; a new id shows a notification in the background and takes the NotDisplay
                // path in the foreground.
                actionToHandle = if (!isUserOnline) {
                    if (isCurrentCallSameAsPushId) NotificationAction.NotHandle
                    else NotificationAction.Display
                } else if (isCurrentCallSameAsPushId) {
                    NotificationAction.NotHandle
                } else {
                    NotificationAction.NotDisplay
                }
                when (actionToHandle) {
                    NotificationAction.Display -> showNotification(
                        NotificationBundle(content, doctorAvatarUrl, incomingChannelId, 4), context
                    )
                    NotificationAction.NotHandle -> {}
                    NotificationAction.NotDisplay -> {
                        // A visible consultation screen still gets a notification; otherwise the
                        // listener presents the call, unless context is a destroyed Activity.
                        if (ConsultationPresenter.isVisible)
                            showNotification(
                                NotificationBundle(content, doctorAvatarUrl, incomingChannelId, 4),
                                context
                            )
                        else if (context !is Activity || !context.isDestroyed)
                            listener?.onIncomingCall()
                    }
                }
                // Recorded after dispatch in every case, so a repeated push for the same call is
                // ignored.
                ConsultationSession.currentVideocallId = callId
            } else {
                val parsedVideoCallPush: VideocallPush? = parser.forType(VideocallPush::class.java)
                    .parse(messageData)
                val type = parsedVideoCallPush?.type
                // Case is ignored, and a null type never matches.
                if (type.equals("video_consultation:cancelled", true))
                    listener?.onCallCancelled()
            }
        }
    }

    /**
     * On Android O and later the plain channelId is deleted on every call, and a channel is only
     * created while the version stored for channelId is below 2. Below O no channel is made and
     * the ids take the plain names.
     */
    fun createChannel(context: Context, channelId: String, channelImportance: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName = context.getString(R.string.mediquovc_push_channel_name)
            val pushNotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val preferences = context.getSharedPreferences(".videocall", Context.MODE_PRIVATE)
            pushNotificationManager.deleteNotificationChannel(channelId)
            // Channels stored under an older version are replaced once by the "_2" channels
            if (2L > preferences.getLong(
                    "push_notification_version__$channelId",
                    0
                )
            ) {
                // Removes the first existing channel whose id begins with channelId.
                val channel = pushNotificationManager.notificationChannels
                    .firstOrNull { it.id.startsWith(channelId) }
                if (channel != null)
                    pushNotificationManager.deleteNotificationChannel(channel.id)

                // Both ids are set whichever channelId was passed; importance 3 gets the request
                // id, any other value the incoming id.
                requestChannelId = "seldanoRequestVideoCall_2"
                incomingChannelId = "seldanoIncomingVideoCall_2"

                val pushChannel = NotificationChannel(
                    if (channelImportance == 3) requestChannelId else incomingChannelId,
                    notificationChannelName, channelImportance
                )
                pushNotificationManager.createNotificationChannel(pushChannel)
                // Example: "seldanoIncomingVideoCall" with importance 4 first creates
                // "seldanoIncomingVideoCall_2"; later calls skip here and only set
                // incomingChannelId.
                preferences.edit()
                    .putLong("push_notification_version__$channelId", 2L)
                    .apply()
                return
            }

            // Importances other than 3 and 4 leave both ids unchanged.
            if (channelImportance == 3)
                requestChannelId = "${channelId}_2"
            else if (channelImportance == 4)
                incomingChannelId = "${channelId}_2"

        } else {
            if (channelImportance == 3)
                requestChannelId = channelId
            else if (channelImportance == 4)
                incomingChannelId = channelId
        }
    }

    /**
     * Does nothing for a null message or a destroyed Activity; a null context passes and falls
     * back to ConsultationPresenter.context.
     */
    fun showNotification(message: NotificationBundle?, appContext: Context?) {
        if (appContext !is Activity || !appContext.isDestroyed)
            if (message != null)
                listener?.displayNotification(message)
                    // With no listener installed the SDK posts the notification itself.
                    ?: ConsultationPresenter.showNotification(appContext ?: ConsultationPresenter.context, message)
    }
}
