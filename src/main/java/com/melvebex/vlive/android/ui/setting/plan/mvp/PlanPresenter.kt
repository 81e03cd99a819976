/*
 * Plan screen presenter that runs repository calls, shows and hides progress around them, and
 * sends results to the view on the main dispatcher. Attaching loads subscribed plans, availability
 * and gateways before calling init, and detaching cancels running work and the repository.
 * getPlanList stores its arguments in relist, so a later plain getSubscribedPlans refresh can
 * redraw the plan list with the new subscription data. Most actions go through withProgress and
 * showError, so a failed call still hides progress.
 */
package com.melvebex.vlive.android.ui.setting.plan.mvp

import com.android.billingclient.api.Purchase
import com.api.model.Success
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.Plan
import com.api.model.plan.createListSubscriptionParams
import com.api.request.api.PlanRequest
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.util.ProfileMode
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanPresenter @Inject constructor(
    private val repository: PlanContract.Repository
) : PresenterImpl<PlanContract.View>(), PlanContract.Presenter {

    /**
     * SupervisorJob keeps one failed child from cancelling the others, so a failed attach load
     * does not stop later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Stays null until getPlanList first runs, so refreshes before that redraw nothing.
     */
    private var relist: (suspend () -> Unit)? = null

    /**
     * A getter, so every access reads the config from the repository again.
     */
    private val config get() = repository.config()

    override fun attach(view: PlanContract.View) {
        super.attach(view)
        scope.launch {
            // Subscribed plans load only for a logged-in user. An empty result is stored as null,
            // and errors in these startup loads are ignored.
            if (repository.isLoggedIn()) repository.getSubscribedPlans(1, createListSubscriptionParams(Plan()), { UserAvailability.subscribedPlan = it.ifEmpty { null } }, { })
            repository.getAvailabilityList({ UserAvailability.availability = it }, { })
            var gateways = emptyList<Gateway>()
            // If the error callback runs instead, gateways stays empty and init receives no
            // gateways.
            repository.getGateways({ gateways = it }, { })
            // Prices come from the config and are empty when there is no config.
            view()?.init(config?.planPrices.orEmpty(), gateways)
        }
    }

    override fun detach() {
        // Only the children are cancelled, so the scope can still launch work if the presenter
        // attaches again.
        scope.coroutineContext.cancelChildren()
        repository.cancel()
        super.detach()
    }

    override fun getSubscriber() = repository.subscriber()

    override fun isLogin() = repository.isLoggedIn()

    override fun privacyPolicyUrl() = config?.privacyPolicyUrl

    override fun termsConditionsUrl() = config?.termsConditionsUrl

    override fun getCancellationReasons() = config?.cancellationReasons

    /**
     * Matches "YES" ignoring case, so "yes" gives KID; a null profile or flag, or any other value,
     * gives NORMAL.
     */
    override fun profileMode() = if (repository.currentProfile()?.kidsMode.equals("YES", true)) ProfileMode.KID else ProfileMode.NORMAL

    override fun getInAppProductList() = config?.inAppProducts

    override suspend fun getSubscribedPlans(
        page: Int, paramsSubscribedPlan: Map<String, String>, isFromCancel: Boolean, hasRenewOrReActivate: Boolean, navigatePaymentScreen: Boolean
    ) = repository.getSubscribedPlans(page, paramsSubscribedPlan, { list ->
        if (isFromCancel || hasRenewOrReActivate || navigatePaymentScreen) {
            onView { onSubscribedContentReceive(list, false, hasRenewOrReActivate, navigatePaymentScreen, isFromCancel || hasRenewOrReActivate) }
        } else {
            UserAvailability.subscribedPlan = list.ifEmpty { null }
            relist?.invoke()
        }
    }, { onView { onError(it, SUBSCRIBED_PLANS, navigatePaymentScreen) } })

    override suspend fun getPlanList(params: Map<String, String>, planIds: ArrayList<String>?, availabilitySet: ArrayList<String>, hasRenewOrChangePlan: Boolean) {
        // The rerun passes false for hasRenewOrChangePlan, so a refresh binds as a plain list.
        relist = { getPlanList(params, planIds, availabilitySet, false) }
        // For example, availabilitySet [a, b] adds availabilityid=a,b to the query, and the Map
        // plus replaces any availabilityid already in params.
        val query = if (availabilitySet.isEmpty()) params else params + ("availabilityid" to availabilitySet.joinToString(","))
        view()?.showProgress()
        repository.getPlanList(query, { plans ->
            view()?.hideProgress()
            view()?.bindPlans(plans.filter { planIds == null || it.planid in planIds }, PLAN_LIST, hasRenewOrChangePlan)
        }, {
            view()?.hideProgress()
            // Progress is hidden before the error is reported, so the view never shows both at
            // once.
            onView { onError(it, PLAN_LIST, false) }
        })
    }

    override suspend fun startTrial(transactionPurpose: TransactionPurpose, planId: String, availabilityId: String?) = withProgress {
        // showError is passed as the error callback, so failures reach the view's plain onError on
        // the main dispatcher.
        repository.startTrial(transactionPurpose, planId, availabilityId, { onView { onTrialSubscriptionSuccess(it) } }, ::showError)
    }

    /**
     * A null plan id is sent as an empty string.
     */
    override suspend fun renewPlan(plan: Plan) = update("renew", PlanRequest(plan.planid.orEmpty())) { onRenewSuccess() }

    override suspend fun renewPlanFromList(plan: Plan) = renewPlan(plan)

    override suspend fun reActivatePlan(plan: Plan) = update("reactivate", PlanRequest(plan.planid.orEmpty())) { onReActivateSuccess() }

    override suspend fun reActivatePlanFromList(plan: Plan) = reActivatePlan(plan)

    /**
     * Cancelling straight from a plan sends an empty comment.
     */
    override suspend fun cancelPlan(plan: Plan, indirect: Boolean) = cancelSubscription(plan.planid.orEmpty(), "", indirect)

    override suspend fun cancelTrialPlanFromList(plan: Plan, indirect: Boolean) = cancelTrialPlan(plan.planid.orEmpty(), "", indirect)

    override suspend fun cancelSubscription(planId: String, comment: String, indirect: Boolean) =
        update("cancel", PlanRequest(planId, comment = comment, indirect = indirect)) { onSubscriptionCancelled(it) }

    override suspend fun cancelTrialPlan(planId: String, comment: String, indirect: Boolean) =
        update("trial/cancel", PlanRequest(planId, comment = comment, indirect = indirect)) { onCancelTrialSuccess(it) }

    /**
     * done is an extension on the view, so callers pass only the view method; it runs inside
     * onView.
     */
    private suspend fun update(action: String, request: PlanRequest, done: suspend PlanContract.View.(Success) -> Unit) =
        withProgress { repository.update(action, request, { onView { done(it) } }, ::showError) }

    override suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery) = withProgress {
        // The ApiErrorResponse is reduced to an ApiError holding just its code and reason.
        repository.paymentInit(gatewayId, query, { onView { onInitPaymentSuccess(it) } }, { showError(ApiError(it.code, it.reason)) })
    }

    override suspend fun confirmInAppPayment(confirmUrl: String?, referenceId: String, credential: InAppCredential, purchase: Purchase) {
        // Without a confirmation URL, the error is shown and no progress appears.
        if (confirmUrl == null) return showError(ApiError(reason = "The gateway gave no confirmation address"))
        withProgress {
            // Confirmation failures go to onConfirmPaymentError, not onError.
            repository.confirmInAppPayment(confirmUrl, referenceId, purchase, { onView { onInAppBillingSuccess(it) } }, { onView { onConfirmPaymentError(it) } })
        }
    }

    override suspend fun getPaymentStatus(referenceId: String?) {
        // A null referenceId returns at once without calling the repository or showing progress.
        repository.getPaymentStatus(referenceId ?: return, { onView { onPaymentStatusReceive(it) } }, ::showError)
    }

    override fun getPaymentList(callback: (PaymentStatusMonitor?) -> Unit) = repository.getFirePayment(callback)

    override fun removeFirePayment() = repository.removeFirePayment()

    private suspend fun showError(error: ApiError) = onView { onError(error) }

    /**
     * The finally block hides progress even when the block throws.
     */
    private suspend fun withProgress(block: suspend () -> Unit) {
        view()?.showProgress()
        try {
            block()
        } finally {
            view()?.hideProgress()
        }
    }

    private suspend fun onView(block: suspend PlanContract.View.() -> Unit) {
        // Switches to Main before touching the view; when view() is null, the block is skipped.
        withContext(Dispatchers.Main) { view()?.block() }
    }

    /**
     * Request type keys that the view compares against, as PlansUi does with PLAN_LIST.
     */
    companion object {
        const val PLAN_LIST = "plan_list"
        const val SUBSCRIBED_PLANS = "subscribed_plans"
    }
}
