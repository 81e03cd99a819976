/*
 * Declares the Retrofit profile endpoints used by ProfileApiHandler. The list, update and switch
 * endpoints return plain Calls, which the handler enqueues with callbacks. The suspend list and
 * create endpoints return ApiResult values, which the handler passes to deliver.
 */
package com.api.request.api

import com.api.model.Success
import com.api.model.subscriber.Profile
import com.melvebex.api.ApiResponse
import com.melvebex.api.coroutines.ApiResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ProfileService {

    /**
     * Uses the same path as profiles() below, but returns a Call that the caller can cancel
     * instead of suspending.
     */
    @GET("profiles")
    fun profileList(): Call<ApiResponse<List<Profile>>>

    @GET("profiles")
    suspend fun profiles(): ApiResult<ApiResponse<List<Profile>>>

    @POST("profiles")
    suspend fun createProfile(@Body body: Map<String, String>): ApiResult<ApiResponse<Profile>>

    @PUT("profiles/{id}")
    fun updateProfile(@Path("id") profileId: String, @Body body: Map<String, String>): Call<ApiResponse<Profile>>

    @POST("profiles/switch")
    fun switchProfile(@Body body: Map<String, String>): Call<ApiResponse<Success>>
}
