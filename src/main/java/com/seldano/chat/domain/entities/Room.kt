package com.seldano.chat.domain.entities

import androidx.annotation.Keep

/** The chat room between the user and one doctor: its last message and how many are unread. */
@Keep
class Room(
    var id: Int,
    var last_message: Message?,
    var pending_messages: Long
)
