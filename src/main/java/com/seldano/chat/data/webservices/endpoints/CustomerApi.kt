package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single as ApiCall
import retrofit2.http.Body
import io.reactivex.Completable as EmptyCall
import retrofit2.http.GET as HttpGet
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST as HttpPost
import retrofit2.http.PUT as HttpPut
import retrofit2.http.Query as RequestParam
import app.core.VerificationResponse as CheckVerificationCodeResponse
import com.seldano.chat.data.webservices.entities.SendInvitationCodeBody
import com.seldano.chat.data.webservices.entities.SendInvitationCodeResponse
import com.seldano.chat.data.webservices.entities.UpdateProfileInfoBody
import com.seldano.chat.data.webservices.entities.UserDataResponse
import com.seldano.chat.domain.entities.Setup

interface CustomerApi {
    /**
     * authenticate, getSetup and logout carry the No-sessionToken marker. getUserData,
     * updateProfileInfo and sendRelationshipsInvitationCode do not.
     */
    @Headers("No-sessionToken: true")
    @HttpGet("2/authenticate")
    fun authenticate(
        @RequestParam("installationGuid") installationGuid: String,
        @RequestParam("userToken") userToken: String
    ): ApiCall<CheckVerificationCodeResponse>

    /**
     * countryCode is the only nullable parameter here, so callers may pass null for it.
     */
    @Headers("No-sessionToken: true")
    @HttpGet("2/setup")
    fun getSetup(
        @RequestParam("osName") osName: String,
        @RequestParam("osVersion") osVersion: String,
        @RequestParam("appVersion") appVersion: String,
        @RequestParam("installationGuid") installationGuid: String,
        @RequestParam("deviceModel") deviceModel: String,
        @RequestParam("deviceId") deviceId: String,
        @RequestParam("bundleId") bundleId: String,
        @RequestParam("languageCode") languageCode: String,
        @RequestParam("countryCode") countryCode: String?
    ): ApiCall<Setup>

    /**
     * Unlike getSetup, every parameter here is nullable.
     */
    @HttpGet("2/userdata")
    fun getUserData(
         @RequestParam("osName") osName: String?,
         @RequestParam("osVersion") osVersion: String?,
         @RequestParam("appVersion") appVersion: String?,
         @RequestParam("deviceModel") deviceModel: String?,
         @RequestParam("referrer") referrer: String?
    ): ApiCall<UserDataResponse>

    /**
     * Carries the No-sessionToken marker but still needs an explicit Authorization value from the
     * caller.
     */
    @Headers("No-sessionToken: true")
    @HttpPost("sdk/v3/logout")
    fun logout(
        @Header("Authorization") authorization: String
    ): EmptyCall

    @HttpPut("white-label/v1/profile")
    fun updateProfileInfo(
        @Body body: UpdateProfileInfoBody
    ): ApiCall<UserDataResponse>

    @HttpPost("white-label/v1/relationships")
    fun sendRelationshipsInvitationCode(
        @Body body: SendInvitationCodeBody
    ): ApiCall<SendInvitationCodeResponse>
}
