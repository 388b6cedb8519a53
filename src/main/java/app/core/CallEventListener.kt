package app.core

import com.seldano.videocall.fcm.NotificationBundle

/** Hears what CallEventsHub makes of call pushes. */
interface CallEventListener {
    /** A call was announced while the app is in use. */
    fun onIncomingCall()

    /** The consultation was cancelled by the other side. */
    fun onCallCancelled()

    /** A call notification should be shown. */
    fun displayNotification(bundle: NotificationBundle)
}
