package com.api.request.handler

import com.api.model.Success
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.plan.Plan
import com.api.request.api.PlanRequest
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

    suspend fun getPlanList(
        params: Map<String, String>,
        success: suspend (List<Plan>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) = answer(service.getPlanList(params), success, error)

    suspend fun startTrial(
        purpose: TransactionPurpose,
        planId: String,
        availabilityId: String?,
        success: suspend (Subscription) -> Unit,
        error: suspend (ApiError) -> Unit
    ) = answer(service.startTrial(PlanRequest(planId, availabilityId, purpose.name)), success, error)

    suspend fun cancelSubscription(
        planId: String,
        comment: String,
        indirect: Boolean,
        success: suspend (Success) -> Unit,
        error: suspend (ApiError) -> Unit
    ) = answer(service.cancelSubscription(PlanRequest(planId, comment = comment, indirect = indirect)), success, error)

    suspend fun cancelTrial(
        planId: String,
        comment: String,
        indirect: Boolean,
        success: suspend (Success) -> Unit,
        error: suspend (ApiError) -> Unit
    ) = answer(service.cancelTrial(PlanRequest(planId, comment = comment, indirect = indirect)), success, error)

    suspend fun renewSubscription(planId: String, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        answer(service.renew(PlanRequest(planId)), success, error)

    suspend fun reactivateSubscription(planId: String, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        answer(service.reactivate(PlanRequest(planId)), success, error)

    private suspend fun <T : Any> answer(
        result: NetworkResponse<T, ApiError>,
        success: suspend (T) -> Unit,
        error: suspend (ApiError) -> Unit
    ) = when (result) {
        is NetworkResponse.Success -> success(result.body)
        else -> error(result.toApiError())
    }
}
