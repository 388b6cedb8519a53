package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep

/** Reply of unreadMessageCount for one user hash. */
@Keep
data class GetUnreadMessageCountResponse(val unreadMessageCount: Int)
