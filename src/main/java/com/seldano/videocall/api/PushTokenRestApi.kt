package com.seldano.videocall.api

import retrofit2.Response as d71
import kotlinx.coroutines.Deferred as lz0
import retrofit2.http.DELETE as v71
import retrofit2.http.POST as f81
import retrofit2.http.Headers as c81
import retrofit2.http.Path as j81
import retrofit2.http.Query as k81

interface PushTokenRestApi {
    @f81("api/v1/push/tokens")
    @c81("ApiKeyRequired: true", "AuthRequired: true", "accept: application/json")
    fun store(
        @k81("token") deviceToken: String,
        @k81("os") deviceOS: String,
        @k81("device_id") deviceID: String?,
    ): lz0<d71<Void>>

    @v71("api/v1/push/tokens/{token}")
    @c81("ApiKeyRequired: true", "accept: application/json")
    fun delete(
        @j81("token") deviceToken: String
    ): lz0<d71<Void>>
}
