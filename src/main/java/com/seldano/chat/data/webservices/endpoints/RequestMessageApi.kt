/*
 * Posts a message to a professional as query parameters rather than a body, and returns the raw
 * response body unparsed.
 */
package com.seldano.chat.data.webservices.endpoints

import io.reactivex.Single
import retrofit2.http.POST
import retrofit2.http.Query
import okhttp3.ResponseBody

interface RequestMessageApi {
    @POST("actions/requestMessage")
    fun requestMessage(
        @Query("message") message: String,
        @Query("professional_hash") professionalHash: String
    ): Single<ResponseBody>
}
