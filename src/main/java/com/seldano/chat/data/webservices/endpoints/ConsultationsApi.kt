/*
 * Posts an NPS body to v1/nps with an Authorization header supplied by the caller, and completes
 * without reading a body.
 */
package com.seldano.chat.data.webservices.endpoints

import retrofit2.http.Body
import io.reactivex.Completable
import retrofit2.http.Header
import retrofit2.http.POST
import app.core.NpsBody

interface ConsultationsApi {
    @POST("v1/nps")
    fun storeNps(
        @Header("Authorization") authorization: String,
        @Body nps: NpsBody
    ): Completable
}
