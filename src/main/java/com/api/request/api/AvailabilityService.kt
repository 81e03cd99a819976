/*
 * Retrofit calls that post an availability query and list purchased content.
 */
package com.api.request.api

import com.api.model.AvailabilityData
import com.api.model.content.Content
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AvailabilityService {

    /**
     * The request body uses the same AvailabilityData shape as each returned item.
     */
    @POST("availability")
    suspend fun getAvailabilityList(@Body availabilityData: AvailabilityData): ApiResult<List<AvailabilityData>>

    @GET("purchase/list")
    suspend fun getPurchaseList(): ApiResult<List<Content>>
}
