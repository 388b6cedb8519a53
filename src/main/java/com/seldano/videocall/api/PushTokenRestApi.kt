package com.seldano.videocall.api

import `$`.d71
import `$`.lz0
import `$`.v71
import `$`.f81
import `$`.c81
import `$`.j81
import `$`.k81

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
