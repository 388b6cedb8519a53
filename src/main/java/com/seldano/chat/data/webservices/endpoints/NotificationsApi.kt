package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Completable as EmptyCall
import retrofit2.http.Header
import retrofit2.http.POST as HttpPost
import retrofit2.http.Query as RequestParam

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
