package com.seldano.chat.data.webservices.entities

import androidx.annotation.Keep
import com.valvivo.chat.data.UserData

/** Body of 2/userdata and of the profile update: the user's stored profile. */
@Keep
data class UserDataResponse(@JvmField val userData: UserData?)
