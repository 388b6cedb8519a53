package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single as ApiCall
import io.reactivex.Completable as EmptyCall
import retrofit2.http.GET as HttpGet
import retrofit2.http.Query as RequestParam
import com.seldano.chat.data.webservices.entities.GetUnreadMessageCountResponse

interface ChatApi {
    @HttpGet("unreadMessageCount")
    fun getUnreadMessageCount(
        @RequestParam("userHash") userHash: String
    ): ApiCall<GetUnreadMessageCountResponse>

    /**
     * Although this registers something, it is a GET. Every value, including the push token,
     * travels as a request parameter.
     */
    @HttpGet("registerPushToken")
    fun registerPushToken(
        @RequestParam("userHash") userHash: String,
        @RequestParam("token") token: String,
        @RequestParam("os") os: String,
        @RequestParam("deviceId") deviceId: String
    ): EmptyCall
}
