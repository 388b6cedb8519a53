/*
 * Declares the customer endpoints: authentication, setup, user data, logout, profile update and
 * relationship invitations. Each returns an RxJava Single or Completable. Authenticate, setup and
 * logout add a No-sessionToken header to the request; the rest do not.
 */
package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single
import retrofit2.http.Body
import io.reactivex.Completable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import app.core.VerificationResponse
import com.seldano.chat.data.webservices.entities.SendInvitationCodeBody
import com.seldano.chat.data.webservices.entities.SendInvitationCodeResponse
import com.seldano.chat.data.webservices.entities.UpdateProfileInfoBody
import com.seldano.chat.data.webservices.entities.UserDataResponse
import com.seldano.chat.domain.entities.Setup

interface CustomerApi {
    /**
     * Both values travel as query parameters, so the user token is part of the request URL.
     */
    @Headers("No-sessionToken: true")
    @GET("2/authenticate")
    fun authenticate(
        @Query("installationGuid") installationGuid: String,
        @Query("userToken") userToken: String
    ): Single<VerificationResponse>

    /**
     * countryCode is nullable; Retrofit leaves a null query parameter out of the URL.
     */
    @Headers("No-sessionToken: true")
    @GET("2/setup")
    fun getSetup(
        @Query("osName") osName: String,
        @Query("osVersion") osVersion: String,
        @Query("appVersion") appVersion: String,
        @Query("installationGuid") installationGuid: String,
        @Query("deviceModel") deviceModel: String,
        @Query("deviceId") deviceId: String,
        @Query("bundleId") bundleId: String,
        @Query("languageCode") languageCode: String,
        @Query("countryCode") countryCode: String?
    ): Single<Setup>

    /**
     * Every parameter is nullable, and any that is null is left out of the query.
     */
    @GET("2/userdata")
    fun getUserData(
         @Query("osName") osName: String?,
         @Query("osVersion") osVersion: String?,
         @Query("appVersion") appVersion: String?,
         @Query("deviceModel") deviceModel: String?,
         @Query("referrer") referrer: String?
    ): Single<UserDataResponse>

    /**
     * The Authorization value is used exactly as the caller passes it in.
     */
    @Headers("No-sessionToken: true")
    @POST("sdk/v3/logout")
    fun logout(
        @Header("Authorization") authorization: String
    ): Completable

    /**
     * Sends the body through the client's converter and parses the reply as a UserDataResponse.
     */
    @PUT("white-label/v1/profile")
    fun updateProfileInfo(
        @Body body: UpdateProfileInfoBody
    ): Single<UserDataResponse>

    @POST("white-label/v1/relationships")
    fun sendRelationshipsInvitationCode(
        @Body body: SendInvitationCodeBody
    ): Single<SendInvitationCodeResponse>
}
