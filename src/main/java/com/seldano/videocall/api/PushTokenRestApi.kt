package com.seldano.videocall.api

import retrofit2.Response
import kotlinx.coroutines.Deferred
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface PushTokenRestApi {
    @POST("api/v1/push/tokens")
    @Headers("ApiKeyRequired: true", "AuthRequired: true", "accept: application/json")
    fun store(
        @Query("token") deviceToken: String,
        @Query("os") deviceOS: String,
        @Query("device_id") deviceID: String?,
    ): Deferred<Response<Void>>

    @DELETE("api/v1/push/tokens/{token}")
    @Headers("ApiKeyRequired: true", "accept: application/json")
    fun delete(
        @Path("token") deviceToken: String
    ): Deferred<Response<Void>>
}
