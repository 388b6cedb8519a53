package com.seldano.chat.data.webservices.endpoints

import app.core.ApiResult
import app.core.HttpGet
import app.core.Streaming
import app.core.ApiCall
import app.core.Url
import okhttp3.ResponseBody

interface FileApi {
    /**
     * The annotation gives no path, so the whole target comes from fileUrl on each call.
     */
    @HttpGet
    @Streaming
    fun downloadFileWithDynamicUrl(@Url fileUrl: String): ApiCall<ApiResult<ResponseBody>>

}
