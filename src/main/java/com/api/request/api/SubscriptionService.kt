/*
 * Declares the plan and subscription endpoints, together with PlanRequest, the body that
 * startTrial and update send. Every call suspends and returns an ApiResult, which
 * SubscriptionApiHandler passes to deliver.
 */
package com.api.request.api

import com.api.model.Success
import com.api.model.payment.Subscription
import com.api.model.plan.Plan
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SubscriptionService {

    /**
     * A null limit is left out of the query, and params adds any further filters alongside page.
     */
    @GET("subscription/list")
    suspend fun getSubscribedPlans(@Query("page") page: Int, @Query("limit") limit: Int?, @QueryMap params: Map<String, String>): ApiResult<List<Plan>>

    @GET("plan/list")
    suspend fun getPlanList(@QueryMap params: Map<String, String>): ApiResult<List<Plan>>

    @POST("subscription/trial")
    suspend fun startTrial(@Body body: PlanRequest): ApiResult<Subscription>

    /**
     * encoded = true inserts action without escaping, so a value containing a slash reaches a
     * deeper path.
     */
    @POST("subscription/{action}")
    suspend fun update(@Path("action", encoded = true) action: String, @Body body: PlanRequest): ApiResult<Success>
}

/**
 * Only planid is required; the other fields default to null.
 */
class PlanRequest(
    val planid: String, val availabilityid: String? = null, val transactionpurpose: String? = null, val comment: String? = null, val indirect: Boolean? = null
)
