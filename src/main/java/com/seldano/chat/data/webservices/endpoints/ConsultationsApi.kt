package com.seldano.chat.data.webservices.endpoints

import retrofit2.http.Body
import io.reactivex.Completable as EmptyCall
import retrofit2.http.Header
import retrofit2.http.POST as HttpPost
import app.core.NpsBody

interface ConsultationsApi {
    /**
     * The caller supplies the full Authorization value for each call.
     */
    @HttpPost("v1/nps")
    fun storeNps(
        @Header("Authorization") authorization: String,
        @Body nps: NpsBody
    ): EmptyCall
}
