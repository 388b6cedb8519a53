/*
 * Posts notifications through the system NotificationManager, which is fetched once when the
 * poster is built.
 */
package app.core

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

/** Posts and clears the video call notifications. */
class NotificationPoster(context: Context) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun post(id: Int, notification: Notification) {
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        notificationManager.notify(id, notification)
    }
}
