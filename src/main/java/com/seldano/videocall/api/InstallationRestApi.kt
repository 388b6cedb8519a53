package com.seldano.videocall.api

import retrofit2.Response as d71
import kotlinx.coroutines.Deferred as lz0
import retrofit2.http.POST as f81
import retrofit2.http.Headers as c81
import retrofit2.http.GET as y71
import retrofit2.http.Query as k81

interface InstallationRestApi {
    @f81("api/v3/installations")
    @c81("ApiKeyRequired: true", "accept: application/json")
    fun setInstallation(
        @k81("installation_guid") installationGuid: String,
        @k81("os_version") osVersion: String,
        @k81("os_name") osName: String,
        @k81("app_version") appVersion: String,
        @k81("country_code") countryCode: String?,
        @k81("language_code") languageCode: String?,
        @k81("device_id") deviceID: String?,
        @k81("device_model") deviceModelName: String?,
        @k81("referrer") referrer: String?
    ): lz0<d71<Installation>>

    @y71("api/v3/config")
    @c81("ApiKeyRequired: true", "accept: application/json")
    fun getConfiguration(): lz0<d71<Configuration>>
}
