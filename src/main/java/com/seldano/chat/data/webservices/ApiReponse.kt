package com.seldano.chat.data.webservices

import com.google.gson.annotations.SerializedName

/**
 * Envelope of the document endpoints: the payload sits under "data".
 */
data class ApiReponse<T>(@SerializedName("data") val data: T?)
