package com.seldano.chat.domain.entities

import androidx.annotation.Keep

/** A chat message; [created_at] is "yyyy-MM-dd'T'HH:mm:ssZZ". */
@Keep
class Message(
    var id: String?,
    var text: String?,
    var created_at: String?
)
