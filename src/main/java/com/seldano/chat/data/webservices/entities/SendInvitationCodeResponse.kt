package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep

/** Reply to an invitation code: the relationship it created. */
@Keep
data class SendInvitationCodeResponse(val hash: String?, val name: String?)
