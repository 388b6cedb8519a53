package com.seldano.chat.data.webservices.endpoints

import app.core.Body
import app.core.EmptyCall
import app.core.Header
import app.core.HttpPost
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
