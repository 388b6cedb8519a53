package com.seldano.videocall.api

import `$`.d71
import `$`.lz0
import `$`.f81
import `$`.c81
import `$`.y71
import `$`.k81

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
