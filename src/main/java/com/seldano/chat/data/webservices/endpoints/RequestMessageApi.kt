package com.seldano.chat.data.webservices.endpoints

import app.core.ApiCall
import app.core.HttpPost
import app.core.RequestParam
import okhttp3.ResponseBody

interface RequestMessageApi {
    /**
     * Returns the raw ResponseBody, leaving the parsing of the reply to the caller.
     */
    @HttpPost("actions/requestMessage")
    fun requestMessage(
        @RequestParam("message") message: String,
        @RequestParam("professional_hash") professionalHash: String
    ): ApiCall<ResponseBody>
}
