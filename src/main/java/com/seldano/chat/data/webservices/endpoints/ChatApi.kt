package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single as ApiCall
import io.reactivex.Completable as EmptyCall
import retrofit2.http.GET as HttpGet
import retrofit2.http.Query as RequestParam
import com.seldano.chat.data.webservices.entities.GetUnreadMessageCountResponse
import app.core.CacheStore
import retrofit2.http.Path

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

    /** The professionals of the user's service, each with the room of their chat with the user. */
    @HttpGet("professionals")
    fun getProfessionals(): ApiCall<CacheStore.DoctorsHolder>

    /** Up to [limit] messages of the room, oldest first; with [before], only those older than that message. */
    @HttpGet("rooms/{roomId}/messages")
    fun getRoomMessages(
        @Path("roomId") roomId: Int,
        @RequestParam("limit") limit: Int,
        @RequestParam("before") before: String?
    ): ApiCall<CacheStore.MessagesHolder>
}
