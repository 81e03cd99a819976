package com.api.request.handler

import com.api.model.plan.Plan
import com.api.request.api.SubscriptionService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriptionApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(SubscriptionService::class.java)

    /** The signed-in subscriber's plans, a page of [limit] (the server's default when null). */
    suspend fun getSubscribedPlans(
        page: Int,
        limit: Int?,
        params: Map<String, String>,
        success: suspend (List<Plan>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) {
        when (val result = service.getSubscribedPlans(page, limit, params)) {
            is NetworkResponse.Success -> success(result.body)
            else -> error(result.toApiError())
        }
    }
}
