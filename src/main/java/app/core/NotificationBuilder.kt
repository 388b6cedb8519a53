/*
 * Wraps NotificationCompat.Builder with setters that each return this wrapper, so calls chain
 * until build() produces the Notification.
 */
package app.core

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat

/** Builds a video call notification on the given channel (none below Android 8). */
class NotificationBuilder(context: Context, channelId: String?) {
    /**
     * A null channelId reaches the compat builder as an empty string.
     */
    private val builder = NotificationCompat.Builder(context, channelId ?: "")

    fun setTitle(title: CharSequence?) = apply { builder.setContentTitle(title) }

    fun setIcon(icon: Int) = apply { builder.setSmallIcon(icon) }

    fun setColor(color: Int) = apply { builder.setColor(color) }

    fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }

    fun setHighPriority(high: Boolean) = apply {
        // Priority takes effect only below Android 8; from Android 8 on, the channel's importance
        // decides how prominent the notification is.
        builder.setPriority(if (high) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
    }

    /**
     * Takes Notification.DEFAULT_* flags combined with bitwise or, such as DEFAULT_SOUND or
     * DEFAULT_VIBRATE.
     */
    fun setDefaults(defaults: Int) = apply { builder.setDefaults(defaults) }

    fun setContentText(text: CharSequence?) = apply { builder.setContentText(text) }

    fun setStyle(style: NotificationCompat.Style) = apply { builder.setStyle(style) }

    fun setContentIntent(intent: PendingIntent) = apply { builder.setContentIntent(intent) }

    fun setLargeIcon(icon: Bitmap) = apply { builder.setLargeIcon(icon) }

    fun build() = builder.build()
}
