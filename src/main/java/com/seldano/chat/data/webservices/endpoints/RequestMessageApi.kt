package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single as ApiCall
import retrofit2.http.POST as HttpPost
import retrofit2.http.Query as RequestParam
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
