package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single
import io.reactivex.Completable
import retrofit2.http.GET
import retrofit2.http.Query
import com.seldano.chat.data.webservices.entities.GetUnreadMessageCountResponse
import app.core.CacheStore
import retrofit2.http.Path

interface ChatApi {
    @GET("unreadMessageCount")
    fun getUnreadMessageCount(
        @Query("userHash") userHash: String
    ): Single<GetUnreadMessageCountResponse>

    /**
     * Although this registers something, it is a GET. Every value, including the push token,
     * travels as a request parameter.
     */
    @GET("registerPushToken")
    fun registerPushToken(
        @Query("userHash") userHash: String,
        @Query("token") token: String,
        @Query("os") os: String,
        @Query("deviceId") deviceId: String
    ): Completable

    /** The professionals of the user's service, each with the room of their chat with the user. */
    @GET("professionals")
    fun getProfessionals(): Single<CacheStore.DoctorsHolder>

    /** Up to [limit] messages of the room, oldest first; with [before], only those older than that message. */
    @GET("rooms/{roomId}/messages")
    fun getRoomMessages(
        @Path("roomId") roomId: Int,
        @Query("limit") limit: Int,
        @Query("before") before: String?
    ): Single<CacheStore.MessagesHolder>
}
