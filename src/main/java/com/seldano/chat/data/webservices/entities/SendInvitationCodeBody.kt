package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep

/** POST white-label/v1/relationships body: the invitation code another user shared. */
@Keep
data class SendInvitationCodeBody(val code: String)
