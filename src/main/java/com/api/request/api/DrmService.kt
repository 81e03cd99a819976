/*
 * Retrofit calls for DRM tokens and playback details; fetchDrmToken returns a Call for the caller
 * to run, and the others are suspend calls.
 */
package com.api.request.api

import com.api.model.Stream
import com.api.model.Success
import com.api.model.content.DrmApiResponse
import com.melvebex.api.coroutines.ApiResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DrmService {

    @GET("drm/token")
    fun fetchDrmToken(
        @Query("mediaid") mediaId: String?, @Query("packageid") packageId: String?, @Query("drmscheme") drmScheme: String?,
        @Query("availabilityid") availabilityId: String?, @Query("reset") reset: String
    ): Call<Success>

    @GET("drm/stream/{contentid}")
    suspend fun getDrmToken(@Path("contentid") contentId: String): ApiResult<Stream>

    @GET("drm/playback/{contentid}")
    suspend fun fetchPlaybackDetails(@Path("contentid") contentId: String): ApiResult<DrmApiResponse>
}
