/*
 * Implements the plan screen's repository by forwarding each call to one collaborator: the
 * subscription, availability and payment API handlers for network work, PrefManager and
 * AppDatabase for locally stored config, subscriber, login and profile state, and FirebaseContract
 * for live payment updates. Network methods take success and error callbacks and pass them
 * straight to the handler, so results reach the caller only through those callbacks. Payment init
 * and in-app confirmation report errors as ApiErrorResponse, while the other calls use ApiError.
 */
package com.melvebex.vlive.android.ui.setting.plan.mvp

import com.android.billingclient.api.Purchase
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.ApiErrorResponse
import com.api.model.Success
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.plan.Plan
import com.api.request.api.PlanRequest
import com.api.request.handler.AvailabilityApiHandler
import com.api.request.handler.PaymentApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.firebase.FirebaseContract
import javax.inject.Inject

class PlanRepository @Inject constructor(
    private val subscriptions: SubscriptionApiHandler,
    private val availability: AvailabilityApiHandler,
    private val payments: PaymentApiHandler,
    private val firebaseContract: FirebaseContract,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase
) : RepositoryImpl<PlanContract.Presenter>(), PlanContract.Repository {

    /**
     * Config comes from PrefManager and may be null, and getSubscribedPlans reads its page size
     * from here on every call.
     */
    override fun config() = prefManager.appConfig

    override fun subscriber() = appDatabase.getSubscriber()

    override fun isLoggedIn() = appDatabase.isLoggedIn()

    override fun currentProfile() = appDatabase.getCurrentProfile()

    override suspend fun getSubscribedPlans(page: Int, params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptions.getSubscribedPlans(page, config()?.defaultPageSize, params, success, error)

    override suspend fun getAvailabilityList(success: suspend (List<AvailabilityData>) -> Unit, error: suspend (ApiError) -> Unit) =
        availability.getAvailabilityList(AvailabilityData(), { success(it) }, error)

    override suspend fun getGateways(success: suspend (List<Gateway>) -> Unit, error: suspend (ApiError) -> Unit) = payments.getGateways(null, success, error)

    override suspend fun getPlanList(params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptions.getPlanList(params, success, error)

    override suspend fun startTrial(
        purpose: TransactionPurpose, planId: String, availabilityId: String?, success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit
    ) = subscriptions.startTrial(purpose, planId, availabilityId, success, error)

    override suspend fun update(action: String, request: PlanRequest, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptions.update(action, request, success, error)

    override suspend fun paymentInit(
        gatewayId: String, query: PaymentInitQuery, success: suspend (PaymentInit) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = payments.paymentInit(gatewayId, query, success, error)

    /**
     * Sends the Play Billing purchase together with the reference id to the given url, and the
     * resulting PaymentStatus arrives through success.
     */
    override suspend fun confirmInAppPayment(
        url: String, referenceId: String, purchase: Purchase, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = payments.confirmInAppPayment(url, referenceId, purchase, success, error)

    override suspend fun getPaymentStatus(paymentId: String, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit) =
        payments.getPaymentStatus(paymentId, success, error)

    /**
     * Registers listener for payment status updates from Firebase; removeFirePayment below goes to
     * the same FirebaseContract to remove it.
     */
    override fun getFirePayment(listener: (PaymentStatusMonitor?) -> Unit) = firebaseContract.getFirePayment(listener)

    override fun removeFirePayment() = firebaseContract.removeFirePayment()
}
