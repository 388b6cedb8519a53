package app.core

/** What to do with a call push: show a notification, pass it to the app in use, or ignore it. */
enum class NotificationAction { Display, NotDisplay, NotHandle }
