/*
 * Retrofit description of the medical history endpoints, turned into a client by Retrofit's proxy
 * and called with RxJava. Disease replies come wrapped: a list under data (GetDiseasesResponse)
 * and a stored record under item (PostDiseaseResponse). Allergy, medication and report replies
 * come as bare objects or arrays. Records are named by a Long id in the path. Allergies are
 * created from form fields but updated with a JSON body, while the other sections use JSON for
 * both. Reports take an absolute URL instead of a relative path.
 */
package com.seldano.chat.data.webservices.endpoints

import app.core.Allergy
import com.seldano.chat.data.webservices.entities.ExternalAllergy
import com.seldano.chat.data.webservices.entities.ExternalDisease
import com.seldano.chat.data.webservices.entities.ExternalMedication
import com.seldano.chat.data.webservices.entities.GetDiseasesResponse
import com.seldano.chat.data.webservices.entities.GetReferralsResponse
import com.seldano.chat.data.webservices.entities.PostDiseaseResponse
import com.seldano.chat.domain.entities.Report
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The user's medical history (diseases, allergies, medications, reports, referrals). Every call
 * takes the "Bearer <jwt>" Authorization value; loads, creates and updates answer a Single, deletes
 * a Completable. Paths are relative to the SDK's API base, like "v1/medical-history/reports".
 */
interface MedicalHistoryApi {

    /**
     * The list comes wrapped under data, unlike allergies and medications, which come as bare
     * arrays.
     */
    @GET("v1/medical-history/diseases")
    fun getDiseases(@Header("Authorization") authorization: String): Single<GetDiseasesResponse>

    /**
     * The reply holds the saved disease under item, and the caller unwraps it from there.
     */
    @POST("v1/medical-history/diseases")
    fun postDisease(
        @Header("Authorization") authorization: String,
        @Body disease: ExternalDisease
    ): Single<PostDiseaseResponse>

    /**
     * The path id picks the record, and the body carries the whole disease; the reply has the same
     * shape as a create.
     */
    @PUT("v1/medical-history/diseases/{id}")
    fun putDisease(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long,
        @Body disease: ExternalDisease
    ): Single<PostDiseaseResponse>

    /**
     * With the RxJava adapter, a successful reply completes with no body to parse, and an error
     * reply ends in onError.
     */
    @DELETE("v1/medical-history/diseases/{id}")
    fun deleteDisease(@Header("Authorization") authorization: String, @Path("id") id: Long): Completable

    /**
     * A bare JSON array, parsed straight into app.core Allergy objects.
     */
    @GET("v1/medical-history/allergies")
    fun getAllergies(@Header("Authorization") authorization: String): Single<List<Allergy>>

    /**
     * Creates an allergy from form fields; severity is the level 1-5 as text.
     */
    @FormUrlEncoded
    @POST("v1/medical-history/allergies")
    fun postAllergy(
        @Header("Authorization") authorization: String,
        @Field("name") name: String,
        @Field("severity") severity: String,
        @Field("description") details: String
    ): Single<Allergy>

    /**
     * Unlike the form-encoded create, this sends a JSON ExternalAllergy, in which severity is a
     * number rather than text.
     */
    @PUT("v1/medical-history/allergies/{id}")
    fun putAllergy(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long,
        @Body allergy: ExternalAllergy
    ): Single<Allergy>

    @DELETE("v1/medical-history/allergies/{id}")
    fun deleteAllergy(@Header("Authorization") authorization: String, @Path("id") id: Long): Completable

    /**
     * The user's medications; page, limit and order may be null to get the whole list.
     */
    @GET("v1/medical-history/medications")
    fun getMedications(
        @Header("Authorization") authorization: String,
        @Query("userId") userId: String?,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?,
        @Query("order") order: String?
    ): Single<List<ExternalMedication>>

    /**
     * The stored medication comes back as a bare object rather than wrapped.
     */
    @POST("v1/medical-history/medications")
    fun postMedication(
        @Header("Authorization") authorization: String,
        @Body medication: ExternalMedication
    ): Single<ExternalMedication>

    @PUT("v1/medical-history/medications/{id}")
    fun putMedication(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long,
        @Body medication: ExternalMedication
    ): Single<ExternalMedication>

    @DELETE("v1/medical-history/medications/{id}")
    fun deleteMedication(@Header("Authorization") authorization: String, @Path("id") id: Long): Completable

    /**
     * The caller passes the full URL (environment base + "v1/medical-history/reports").
     */
    @GET
    fun getReports(@Url url: String, @Header("Authorization") authorization: String): Single<List<Report>>

    /**
     * The referral list sits under data, which is typed as nullable.
     */
    @GET("v1/medical-history/referrals")
    fun getReferrals(@Header("Authorization") authorization: String): Single<GetReferralsResponse>
}
