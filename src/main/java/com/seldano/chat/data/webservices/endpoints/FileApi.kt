/*
 * Downloads from any full URL given per call; @Streaming leaves the body unbuffered, so callers
 * must read and close it.
 */
package com.seldano.chat.data.webservices.endpoints

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import io.reactivex.Single
import retrofit2.http.Url
import okhttp3.ResponseBody

interface FileApi {
    @GET
    @Streaming
    fun downloadFileWithDynamicUrl(@Url fileUrl: String): Single<Response<ResponseBody>>

}
