/*
 * Makes the plan and subscription calls over SubscriptionService, passing each result straight to
 * deliver. startTrial builds its own PlanRequest from a TransactionPurpose, while update takes a
 * ready-made request plus an action string.
 */
package com.api.request.handler

import com.api.model.Success
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.plan.Plan
import com.api.request.api.PlanRequest
import com.api.request.api.SubscriptionService
import com.melvebex.api.ApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriptionApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(SubscriptionService::class.java)

    /**
     * A null limit is left out of the query; page and params are always sent.
     */
    suspend fun getSubscribedPlans(
        page: Int, limit: Int?, params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit
    ) = deliver(service.getSubscribedPlans(page, limit, params), success, error)

    suspend fun getPlanList(params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.getPlanList(params), success, error)

    /**
     * The enum's name becomes transactionpurpose; comment and indirect stay null.
     */
    suspend fun startTrial(
        purpose: TransactionPurpose, planId: String, availabilityId: String?, success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit
    ) = deliver(service.startTrial(PlanRequest(planId, availabilityId, purpose.name)), success, error)

    /**
     * action is inserted into the path without escaping; see SubscriptionService.update.
     */
    suspend fun update(action: String, request: PlanRequest, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.update(action, request), success, error)
}
