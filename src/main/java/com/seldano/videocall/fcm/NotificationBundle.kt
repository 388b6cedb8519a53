package com.seldano.videocall.fcm

/** What a call notification shows: its text, the doctor's avatar, the channel and the priority (4 = high). */
data class NotificationBundle(
    val message: String?,
    val imageUrl: String?,
    val channel: String?,
    val priority: Int
)
