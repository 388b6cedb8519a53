package com.seldano.videocall.api

import retrofit2.Response as d71
import retrofit2.http.Body as u71
import kotlinx.coroutines.Deferred as lz0
import retrofit2.http.POST as f81
import retrofit2.http.Headers as c81
import retrofit2.http.Path as j81
import retrofit2.http.GET as y71
import retrofit2.http.PUT as g81

internal interface VideocallsRestApi {

    @f81("/customers/v1/video-calls/{videoCallId}/hang-up")
    @c81("AuthRequired: true", "accept: application/json")
    fun hangUpCall(@j81("videoCallId") videoId: Int): lz0<d71<Void>>

    @c81("AuthRequired: true", "accept: application/json")
    @y71("/customers/v1/video-consultations/current")
    fun getCurrentRequest(): lz0<d71<CurrentConsultationResponse>>

    @c81("AuthRequired: true", "accept: application/json")
    @f81("customers/v1/video-consultations")
    fun requestCall(@u71 body: VcBody): lz0<d71<ConsultationResponse>>

    @c81("AuthRequired: true", "accept: application/json")
    @f81("/customers/v1/video-calls/{videoCallId}/pick-up")
    fun pickUpCall(@j81("videoCallId") videoCallId: Int): lz0<d71<Void>>

    @c81("AuthRequired: true", "accept: application/json")
    @f81("customers/v1/video-consultations-1to1")
    fun request1to1Call(@u71 body: OneToOneVcBody): lz0<d71<requestOneToOneCallResponse>>

    @c81("AuthRequired: true", "accept: application/json")
    @g81("customers/v1/video-consultations/{videoConsultationId}/cancel")
    fun cancelRequestCallCustomer(@j81("videoConsultationId") consultationId: Int): lz0<d71<Void>>

}
