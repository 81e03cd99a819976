package com.melvebex.vlive.android.ui.setting.plan.mvp

import com.android.billingclient.api.Purchase
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.Success
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.Plan
import com.api.model.plan.createListSubscriptionParams
import com.api.request.api.PlanRequest
import com.api.request.handler.AvailabilityApiHandler
import com.api.request.handler.PaymentApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.util.ProfileMode
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanPresenter @Inject constructor(
    private val subscriptions: SubscriptionApiHandler,
    private val availability: AvailabilityApiHandler,
    private val payments: PaymentApiHandler,
    private val firebaseContract: FirebaseContract,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase
) : PresenterImpl<PlanContract.View>(), PlanContract.Presenter {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var relist: (suspend () -> Unit)? = null

    private val config get() = prefManager.appConfig

    override fun attach(view: PlanContract.View) {
        super.attach(view)
        scope.launch {
            if (appDatabase.isLoggedIn()) subscribed(1, createListSubscriptionParams(Plan()), { UserAvailability.subscribedPlan = it.ifEmpty { null } }, { })
            availability.getAvailabilityList(AvailabilityData(), { UserAvailability.availability = it }, { })
            var gateways = emptyList<Gateway>()
            payments.getGateways(null, { gateways = it }, { })
            view()?.init(config?.planPrices.orEmpty(), gateways)
        }
    }

    override fun detach() {
        scope.coroutineContext.cancelChildren()
        super.detach()
    }

    override fun getSubscriber() = appDatabase.getSubscriber()

    override fun isLogin() = appDatabase.isLoggedIn()

    override fun privacyPolicyUrl() = config?.privacyPolicyUrl

    override fun termsConditionsUrl() = config?.termsConditionsUrl

    override fun getCancellationReasons() = config?.cancellationReasons

    override fun profileMode() = if (appDatabase.getCurrentProfile()?.kidsMode.equals("ALL", true)) ProfileMode.KID else ProfileMode.NORMAL

    override fun getInAppProductList() = config?.inAppProducts

    private suspend fun subscribed(page: Int, params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit) =
        subscriptions.getSubscribedPlans(page, config?.defaultPageSize, params, success, error)

    override suspend fun getSubscribedPlans(
        page: Int, paramsSubscribedPlan: Map<String, String>, isFromCancel: Boolean, hasRenewOrReActivate: Boolean, navigatePaymentScreen: Boolean
    ) = subscribed(page, paramsSubscribedPlan, { list ->
        if (isFromCancel || hasRenewOrReActivate || navigatePaymentScreen) {
            onView { onSubscribedContentReceive(list, false, hasRenewOrReActivate, navigatePaymentScreen, isFromCancel || hasRenewOrReActivate) }
        } else {
            UserAvailability.subscribedPlan = list.ifEmpty { null }
            relist?.invoke()
        }
    }, { onView { onError(it, SUBSCRIBED_PLANS, navigatePaymentScreen) } })

    override suspend fun getPlanList(params: Map<String, String>, planIds: ArrayList<String>?, availabilitySet: ArrayList<String>, hasRenewOrChangePlan: Boolean) {
        relist = { getPlanList(params, planIds, availabilitySet, false) }
        val query = if (availabilitySet.isEmpty()) params else params + ("availabilityid" to availabilitySet.joinToString(","))
        view()?.showProgress()
        subscriptions.getPlanList(query, { plans ->
            view()?.hideProgress()
            view()?.bindPlans(plans.filter { planIds == null || it.planid in planIds }, PLAN_LIST, hasRenewOrChangePlan)
        }, {
            view()?.hideProgress()
            onView { onError(it, PLAN_LIST, false) }
        })
    }

    override suspend fun startTrial(transactionPurpose: TransactionPurpose, planId: String, availabilityId: String?) = withProgress {
        subscriptions.startTrial(transactionPurpose, planId, availabilityId, { onView { onTrialSubscriptionSuccess(it) } }, ::showError)
    }

    override suspend fun renewPlan(plan: Plan) = update("renew", PlanRequest(plan.planid.orEmpty())) { onRenewSuccess() }

    override suspend fun renewPlanFromList(plan: Plan) = renewPlan(plan)

    override suspend fun reActivatePlan(plan: Plan) = update("reactivate", PlanRequest(plan.planid.orEmpty())) { onReActivateSuccess() }

    override suspend fun reActivatePlanFromList(plan: Plan) = reActivatePlan(plan)

    override suspend fun cancelPlan(plan: Plan, indirect: Boolean) = cancelSubscription(plan.planid.orEmpty(), "", indirect)

    override suspend fun cancelTrialPlanFromList(plan: Plan, indirect: Boolean) = cancelTrialPlan(plan.planid.orEmpty(), "", indirect)

    override suspend fun cancelSubscription(planId: String, comment: String, indirect: Boolean) =
        update("cancel", PlanRequest(planId, comment = comment, indirect = indirect)) { onSubscriptionCancelled(it) }

    override suspend fun cancelTrialPlan(planId: String, comment: String, indirect: Boolean) =
        update("trial/cancel", PlanRequest(planId, comment = comment, indirect = indirect)) { onCancelTrialSuccess(it) }

    private suspend fun update(action: String, request: PlanRequest, done: suspend PlanContract.View.(Success) -> Unit) =
        withProgress { subscriptions.update(action, request, { onView { done(it) } }, ::showError) }

    override suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery) = withProgress {
        payments.paymentInit(gatewayId, query, { onView { onInitPaymentSuccess(it) } }, { showError(ApiError(it.code, it.reason)) })
    }

    override suspend fun confirmInAppPayment(confirmUrl: String?, referenceId: String, credential: InAppCredential, purchase: Purchase) {
        if (confirmUrl == null) return showError(ApiError(reason = "The gateway gave no confirmation address"))
        withProgress {
            payments.confirmInAppPayment(confirmUrl, referenceId, purchase, { onView { onInAppBillingSuccess(it) } }, { onView { onConfirmPaymentError(it) } })
        }
    }

    override suspend fun getPaymentStatus(referenceId: String?) {
        payments.getPaymentStatus(referenceId ?: return, { onView { onPaymentStatusReceive(it) } }, ::showError)
    }

    override fun getPaymentList(callback: (PaymentStatusMonitor?) -> Unit) = firebaseContract.getFirePayment(callback)

    override fun removeFirePayment() = firebaseContract.removeFirePayment()

    private suspend fun showError(error: ApiError) = onView { onError(error) }

    private suspend fun withProgress(block: suspend () -> Unit) {
        view()?.showProgress()
        try {
            block()
        } finally {
            view()?.hideProgress()
        }
    }

    private suspend fun onView(block: suspend PlanContract.View.() -> Unit) {
        withContext(Dispatchers.Main) { view()?.block() }
    }

    companion object {
        const val PLAN_LIST = "plan_list"
        const val SUBSCRIBED_PLANS = "subscribed_plans"
    }
}
