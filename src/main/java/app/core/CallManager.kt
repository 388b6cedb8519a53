/*
 * Builds the Retrofit clients for the back-end services, each with its host chosen from the
 * configured environment when this object is first used. Every client gets the same OkHttp setup:
 * a server-override interceptor, certificate pins, an interceptor that turns marker headers into
 * credentials, a silent logger and fixed timeouts. Bodies pass through one Gson instance that
 * shares a single date adapter. Credentials are read when each request is sent, not when the
 * clients are built.
 */
package app.core

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.seldano.videocall.api.AuthenticationRestApi
import com.seldano.videocall.api.InstallationRestApi
import com.seldano.videocall.api.PushTokenRestApi
import com.seldano.videocall.api.VideocallsRestApi

import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CallManager {

    /**
     * Each call builds its own OkHttp client, so every returned Retrofit has separate settings;
     * only baseUrl differs between the services below.
     */
    fun createRetrofit(baseUrl: String): Retrofit {
        val builder = Retrofit.Builder()

        // Application interceptors run in the order they are added: ServerOverride.INSTANCE first,
        // then AuthHeaderInterceptor, then the logger.
        val httpClient = OkHttpClient().newBuilder()
            .addInterceptor(ServerOverride.INSTANCE)
            .certificatePinner(
                CertificatePinner.Builder()
                    .add("*.health-partner.example", "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=")
                    .add(
                        "*.telehealth.example",
                        "sha256/EV9p8vIn3Hymg3bGIgbfRjnrnqGZ0BK4/iXJKtzJNLQ="
                    )
                    .add(
                        "*.dev.telehealth.example",
                        "sha256/MofnIEjUHZTreFnZIfryhLxHawXP9waciakllcjKgKw="
                    )
                    .add(
                        "*.staging.telehealth.example",
                        "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA="
                    )
                    .add(
                        "*.telehealth.example",
                        "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng="
                    )
                    .add(
                        "*.dev.telehealth.example",
                        "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA="
                    )
                    .add(
                        "*.staging.telehealth.example",
                        "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
                    )
                    .add(
                        "*.telehealth.example",
                        "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="
                    )
                    .add(
                        "*.dev.telehealth.example",
                        "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
                    )
                    .add(
                        "*.staging.telehealth.example",
                        "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=="
                    )
                    .add(
                        "*.dev.telehealth.example",
                        "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
                    )
                    .build()
            )
            .addInterceptor(AuthHeaderInterceptor)

        // Level NONE logs nothing; a higher level would also log the credential headers this
        // client adds.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE

        httpClient.addInterceptor(logging)
        // Connect and write may each take up to 30 seconds, reading a response up to 20; a timeout
        // fails the call with an IOException.
        httpClient.connectTimeout(
            30000L,
            TimeUnit.MILLISECONDS
        )
        httpClient.readTimeout(
            20000L,
            TimeUnit.MILLISECONDS
        )
        httpClient.writeTimeout(
            30000L,
            TimeUnit.MILLISECONDS
        )
        builder.client(httpClient.build())

        builder.baseUrl(baseUrl)

        // Because of nullSafe(), a null Date is written as JSON null and a JSON null reads back as
        // null without reaching the shared adapter.
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(EmbeddedJsonAdapterFactory())
            .registerTypeAdapter(Date::class.java, DateAdapter.adapter.nullSafe())
            .create()

        builder.addConverterFactory(GsonConverterFactory.create(gson))
        // Lets the API interfaces return Deferred results that coroutines can await.
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory())

        return builder.build()
    }

    // Marker headers on a request select which credentials are attached to it.
    object AuthHeaderInterceptor: Interceptor {

        /**
         * If the request carries ApiKeyRequired, an apiKey header is added from the cached session
         * key, or from the api_key preference when nothing is cached; if neither holds a key, the
         * request goes out without one. If the request carries AuthRequired, Authorization is set
         * to the token type, a space and the access token, so type Bearer with token abc gives
         * "Bearer abc".
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val requestBuilder = original.newBuilder()

            if (original.header("ApiKeyRequired") != null) {
                var apiKey: String? = ConsultationSession.cachedApiKey

                if (apiKey == null) {
                    if (Preferences.sharedPreferences.contains("api_key")) {
                        apiKey = Preferences.sharedPreferences.getString("api_key", null)

                    }
                }

                if (apiKey != null) requestBuilder.addHeader("apiKey", apiKey)
            }
            // The marker headers only select credentials; they are never sent.
            requestBuilder.removeHeader("ApiKeyRequired")

            if (original.header("AuthRequired") != null) {
                val tokenType = ConsultationSession.tokenType

                requestBuilder.addHeader("Authorization", tokenType + " " + ConsultationSession.accessToken)
            }
            requestBuilder.removeHeader("AuthRequired")

            val request = requestBuilder.build()
            return chain.proceed(request)
        }
    }

    /**
     * Built on first access to CallManager, so Consultation.environment must already hold its
     * final value; later changes do not move these clients.
     */
    val installationRestApi: InstallationRestApi = createRetrofit(
        when (Consultation.environment) {
            Consultation.Environment.PRO -> "https://customer.telehealth.example"
            Consultation.Environment.DEV -> "https://customer.dev.telehealth.example"
            Consultation.Environment.PRE -> "https://customer.staging.telehealth.example"
        }
    ).create(InstallationRestApi::class.java)

    val pushTokenRestApi: PushTokenRestApi = createRetrofit(
        when (Consultation.environment) {
            Consultation.Environment.PRO -> "https://notifications.telehealth.example"
            Consultation.Environment.DEV -> "https://notifications.dev.telehealth.example"
            Consultation.Environment.PRE -> "https://notifications.staging.telehealth.example"
        }
    ).create(PushTokenRestApi::class.java)

    internal val videocallsRestApi: VideocallsRestApi = createRetrofit(
        when (Consultation.environment) {
            Consultation.Environment.PRO -> "https://consultations.telehealth.example"
            Consultation.Environment.DEV -> "https://consultations.dev.telehealth.example"
            Consultation.Environment.PRE -> "https://consultations.staging.telehealth.example"
        }
    ).create(VideocallsRestApi::class.java)

    /**
     * Uses the same host as the installation API, but through its own Retrofit and OkHttp client.
     */
    val authenticationRestApi: AuthenticationRestApi = createRetrofit(
        when (Consultation.environment) {
            Consultation.Environment.PRO -> "https://customer.telehealth.example"
            Consultation.Environment.DEV -> "https://customer.dev.telehealth.example"
            Consultation.Environment.PRE -> "https://customer.staging.telehealth.example"
        }
    ).create(AuthenticationRestApi::class.java)

}
