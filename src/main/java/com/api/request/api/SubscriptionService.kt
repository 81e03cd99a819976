package com.api.request.api

import com.api.model.Success
import com.api.model.payment.Subscription
import com.api.model.plan.Plan
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SubscriptionService {

    @GET("subscription/list")
    suspend fun getSubscribedPlans(
        @Query("page") page: Int,
        @Query("limit") limit: Int?,
        @QueryMap params: Map<String, String>
    ): NetworkResponse<List<Plan>, ApiError>

    @GET("plan/list")
    suspend fun getPlanList(@QueryMap params: Map<String, String>): NetworkResponse<List<Plan>, ApiError>

    @POST("subscription/trial")
    suspend fun startTrial(@Body body: PlanRequest): NetworkResponse<Subscription, ApiError>

    @POST("subscription/trial/cancel")
    suspend fun cancelTrial(@Body body: PlanRequest): NetworkResponse<Success, ApiError>

    @POST("subscription/cancel")
    suspend fun cancelSubscription(@Body body: PlanRequest): NetworkResponse<Success, ApiError>

    @POST("subscription/renew")
    suspend fun renew(@Body body: PlanRequest): NetworkResponse<Success, ApiError>

    @POST("subscription/reactivate")
    suspend fun reactivate(@Body body: PlanRequest): NetworkResponse<Success, ApiError>
}

class PlanRequest(
    val planid: String,
    val availabilityid: String? = null,
    val transactionpurpose: String? = null,
    val comment: String? = null,
    val indirect: Boolean? = null
)
