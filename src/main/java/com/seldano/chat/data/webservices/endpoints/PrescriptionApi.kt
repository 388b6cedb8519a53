package com.seldano.chat.data.webservices.endpoints

import app.core.ApiCall
import app.core.Header
import app.core.Headers
import app.core.HttpGet
import com.seldano.chat.data.webservices.ApiReponse
import com.seldano.chat.data.webservices.entities.PrescriptionResponse

interface PrescriptionApi {

    /**
     * Has the No-sessionToken marker yet takes an explicit Authorization header. It requests and
     * accepts JSON.
     */
    @Headers("No-sessionToken: true", "Content-Type: application/json", "Accept: application/json")
    @HttpGet("document")
    fun getPrescription(@Header("Authorization") authorization: String): ApiCall<ApiReponse<PrescriptionResponse>>
}
