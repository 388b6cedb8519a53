/*
 * Fetches the prescription document with an Authorization header supplied by the caller, along
 * with the No-sessionToken and JSON headers, and parses it as ApiReponse wrapping
 * PrescriptionResponse.
 */
package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.GET
import com.seldano.chat.data.webservices.ApiReponse
import com.seldano.chat.data.webservices.entities.PrescriptionResponse

interface PrescriptionApi {

    @Headers("No-sessionToken: true", "Content-Type: application/json", "Accept: application/json")
    @GET("document")
    fun getPrescription(@Header("Authorization") authorization: String): Single<ApiReponse<PrescriptionResponse>>
}
