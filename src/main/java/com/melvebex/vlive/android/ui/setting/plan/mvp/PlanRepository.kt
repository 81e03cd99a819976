package com.melvebex.vlive.android.ui.setting.plan.mvp

import com.android.billingclient.api.Purchase
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.ApiErrorResponse
import com.api.model.AvailabilityData
import com.api.model.Success
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.plan.Plan
import com.api.request.handler.AvailabilityApiHandler
import com.api.request.handler.PaymentApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.util.ProfileMode
import javax.inject.Inject

class PlanRepository @Inject constructor(
    private val subscriptionApiHandler: SubscriptionApiHandler,
    private val availabilityApiHandler: AvailabilityApiHandler,
    private val paymentApiHandler: PaymentApiHandler,
    private val firebaseContract: FirebaseContract,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase
) : RepositoryImpl<PlanContract.Presenter>(), PlanContract.Repository {

    override fun getSubscriber() = appDatabase.getSubscriber()

    override fun isLoggedIn() = appDatabase.isLoggedIn()

    override fun appConfig() = prefManager.appConfig

    override fun profileMode() =
        if (appDatabase.getCurrentProfile()?.kidsMode.equals("ALL", ignoreCase = true)) ProfileMode.KID else ProfileMode.NORMAL

    override suspend fun getPlanList(params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptionApiHandler.getPlanList(params, success, error)

    override suspend fun getSubscribedPlans(page: Int, params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptionApiHandler.getSubscribedPlans(page, prefManager.appConfig?.defaultPageSize, params, success, error)

    override suspend fun getAvailabilityList(success: suspend (MutableList<AvailabilityData>) -> Unit, error: suspend (ApiError) -> Unit) =
        availabilityApiHandler.getAvailabilityList(AvailabilityData(), success, error)

    override suspend fun getGateways(success: suspend (List<Gateway>) -> Unit, error: suspend (ApiError) -> Unit) =
        paymentApiHandler.getGateways(null, success, error)

    override suspend fun startTrial(
        purpose: TransactionPurpose, planId: String, availabilityId: String?,
        success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit
    ) = subscriptionApiHandler.startTrial(purpose, planId, availabilityId, success, error)

    override suspend fun renew(planId: String, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptionApiHandler.renewSubscription(planId, success, error)

    override suspend fun reactivate(planId: String, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptionApiHandler.reactivateSubscription(planId, success, error)

    override suspend fun cancelSubscription(
        planId: String, comment: String, indirect: Boolean,
        success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit
    ) = subscriptionApiHandler.cancelSubscription(planId, comment, indirect, success, error)

    override suspend fun cancelTrial(
        planId: String, comment: String, indirect: Boolean,
        success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit
    ) = subscriptionApiHandler.cancelTrial(planId, comment, indirect, success, error)

    override suspend fun paymentInit(
        gatewayId: String, query: PaymentInitQuery,
        success: suspend (PaymentInit) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = paymentApiHandler.paymentInit(gatewayId, query, success, error)

    override suspend fun confirmInAppPayment(
        url: String, referenceId: String, purchase: Purchase,
        success: suspend (PaymentStatus) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = paymentApiHandler.confirmInAppPayment(url, referenceId, purchase, purchase.skus.firstOrNull(), success, error)

    override suspend fun getPaymentStatus(referenceId: String, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit) =
        paymentApiHandler.getPaymentStatus(referenceId, success, error)

    override fun getPaymentList(callback: (PaymentStatusMonitor?) -> Unit) = firebaseContract.getFirePayment(callback)

    override fun removeFirePayment() = firebaseContract.removeFirePayment()
}
