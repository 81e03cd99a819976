package com.api.request.api

import com.api.model.plan.Plan
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SubscriptionService {

    @GET("subscription/list")
    suspend fun getSubscribedPlans(
        @Query("page") page: Int,
        @Query("limit") limit: Int?,
        @QueryMap params: Map<String, String>
    ): NetworkResponse<List<Plan>, ApiError>
}
