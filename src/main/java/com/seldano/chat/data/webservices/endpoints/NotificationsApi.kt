package com.seldano.chat.data.webservices.endpoints

import app.core.EmptyCall
import app.core.Header
import app.core.HttpPost
import app.core.RequestParam

interface NotificationsApi {
    /**
     * os is fixed in the path string. token and device_id are added as further parameters.
     */
    @HttpPost("tokens?os=android")
    fun registerPushToken(
        @Header("Authorization") authorization: String,
        @RequestParam("token") token: String,
        @RequestParam("device_id") deviceId: String
    ): EmptyCall
}
