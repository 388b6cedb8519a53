package com.seldano.videocall.api

import retrofit2.Response
import retrofit2.http.Body
import kotlinx.coroutines.Deferred
import retrofit2.http.POST
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.GET
import retrofit2.http.PUT

internal interface VideocallsRestApi {

    @POST("/customers/v1/video-calls/{videoCallId}/hang-up")
    @Headers("AuthRequired: true", "accept: application/json")
    fun hangUpCall(@Path("videoCallId") videoId: Int): Deferred<Response<Void>>

    @Headers("AuthRequired: true", "accept: application/json")
    @GET("/customers/v1/video-consultations/current")
    fun getCurrentRequest(): Deferred<Response<CurrentConsultationResponse>>

    @Headers("AuthRequired: true", "accept: application/json")
    @POST("customers/v1/video-consultations")
    fun requestCall(@Body body: VcBody): Deferred<Response<ConsultationResponse>>

    @Headers("AuthRequired: true", "accept: application/json")
    @POST("/customers/v1/video-calls/{videoCallId}/pick-up")
    fun pickUpCall(@Path("videoCallId") videoCallId: Int): Deferred<Response<Void>>

    @Headers("AuthRequired: true", "accept: application/json")
    @POST("customers/v1/video-consultations-1to1")
    fun request1to1Call(@Body body: OneToOneVcBody): Deferred<Response<requestOneToOneCallResponse>>

    @Headers("AuthRequired: true", "accept: application/json")
    @PUT("customers/v1/video-consultations/{videoConsultationId}/cancel")
    fun cancelRequestCallCustomer(@Path("videoConsultationId") consultationId: Int): Deferred<Response<Void>>

}
