/*
 * Retrofit description of the customer login call and the Gson shapes of its answer. The call
 * returns a Deferred, so a coroutine awaits the Response and then reads data. Every field of the
 * answer is nullable, so one the server leaves out parses as null.
 */
package com.seldano.videocall.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** Logs the customer in on the customer host and returns the token for the consultations host. */
interface AuthenticationRestApi {
    /**
     * user and installation_guid travel as query parameters of the POST, not in a body;
     * ApiKeyRequired is a plain request header the HTTP client can read.
     */
    @POST("api/v3/login")
    @Headers("ApiKeyRequired: true", "accept: application/json")
    fun login(
        @Query("user") user: String,
        @Query("installation_guid") installationGuid: String
    ): Deferred<Response<LoginResponse>>

    /**
     * The answer's envelope; data is null when the body has no data object.
     */
    @Keep
    data class LoginResponse(
        @SerializedName("data")
        val data: LoginData?
    )

    @Keep
    data class LoginData(
        @SerializedName("token_type")
        val tokenType: String?,
        @SerializedName("access_token")
        val accessToken: String?,
        @SerializedName("profile_data")
        val profileData: ProfileData?
    )
}
