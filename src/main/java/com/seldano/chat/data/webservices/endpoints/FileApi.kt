package com.seldano.chat.data.webservices.endpoints

import retrofit2.Response as ApiResult
import retrofit2.http.GET as HttpGet
import retrofit2.http.Streaming
import io.reactivex.Single as ApiCall
import retrofit2.http.Url
import okhttp3.ResponseBody

interface FileApi {
    /**
     * The annotation gives no path, so the whole target comes from fileUrl on each call.
     */
    @HttpGet
    @Streaming
    fun downloadFileWithDynamicUrl(@Url fileUrl: String): ApiCall<ApiResult<ResponseBody>>

}
