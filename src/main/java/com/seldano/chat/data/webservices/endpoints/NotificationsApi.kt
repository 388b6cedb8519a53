/*
 * Registers a push token by POST, with os fixed to android in the path and token and device_id
 * added as query parameters.
 */
package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Completable
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface NotificationsApi {
    @POST("tokens?os=android")
    fun registerPushToken(
        @Header("Authorization") authorization: String,
        @Query("token") token: String,
        @Query("device_id") deviceId: String
    ): Completable
}
