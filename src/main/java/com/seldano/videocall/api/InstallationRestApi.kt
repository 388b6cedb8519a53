package com.seldano.videocall.api

import retrofit2.Response
import kotlinx.coroutines.Deferred
import retrofit2.http.POST
import retrofit2.http.Headers
import retrofit2.http.GET
import retrofit2.http.Query

interface InstallationRestApi {
    @POST("api/v3/installations")
    @Headers("ApiKeyRequired: true", "accept: application/json")
    fun setInstallation(
        @Query("installation_guid") installationGuid: String,
        @Query("os_version") osVersion: String,
        @Query("os_name") osName: String,
        @Query("app_version") appVersion: String,
        @Query("country_code") countryCode: String?,
        @Query("language_code") languageCode: String?,
        @Query("device_id") deviceID: String?,
        @Query("device_model") deviceModelName: String?,
        @Query("referrer") referrer: String?
    ): Deferred<Response<Installation>>

    @GET("api/v3/config")
    @Headers("ApiKeyRequired: true", "accept: application/json")
    fun getConfiguration(): Deferred<Response<Configuration>>
}
