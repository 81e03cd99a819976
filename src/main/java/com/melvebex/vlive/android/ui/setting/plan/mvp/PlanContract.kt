/*
 * Declares the plan screen contract. The presenter side covers subscribed and available plan
 * lists, trials, renew, reactivate and cancel actions, payment initiation, in-app purchase
 * confirmation and payment status. The repository mirrors these as callback-based suspend calls,
 * plus getters for config, session and current profile. Many view methods suspend, so the
 * presenter must call them from a coroutine. The type strings passed to bindPlans and onError tell
 * the view which request a result came from.
 */
package com.melvebex.vlive.android.ui.setting.plan.mvp

import com.android.billingclient.api.Purchase
import com.api.model.ApiErrorResponse
import com.api.model.Success
import com.api.model.config.PlanPrice
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.Plan
import com.api.model.plan.createListSubscriptionParams
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.api.model.AvailabilityData
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.request.api.PlanRequest
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.vlive.android.util.ProfileMode

interface PlanContract {

    interface View : BaseView {
        /**
         * Receives the configured plan prices and the gateway list that the adapters use to build
         * their texts.
         */
        fun init(planPrice: List<PlanPrice>, gatewayList: List<Gateway>)
        suspend fun showProgress()
        suspend fun hideProgress()
        /**
         * The presenter passes the flags it was given, and the view uses them to choose what to do
         * after a subscribed-plans refresh.
         */
        suspend fun onSubscribedContentReceive(
            subscribedList: List<Plan>, isFromPaymentPage: Boolean, hasRenewOrReActivate: Boolean, navigatePaymentScreen: Boolean, navigateHomePage: Boolean
        )
        fun onTrialSubscriptionSuccess(subscription: Subscription)
        fun onReActivateSuccess()
        fun onRenewSuccess()
        suspend fun bindPlans(planList: List<Plan>?, type: String, hasRenewOrReActivate: Boolean)
        /**
         * Used for list requests, where the type and navigation flag let the view react per
         * request; the plain overload below handles action failures.
         */
        suspend fun onError(apiError: ApiError?, type: String, navigatePaymentScreen: Boolean)
        fun onSubscriptionCancelled(success: Success)
        fun onCancelTrialSuccess(success: Success)
        fun onInitPaymentSuccess(paymentInit: PaymentInit)
        fun callPaymentStatus()
        fun onError(error: ApiError)
        fun onPaymentStatusReceive(paymentStatus: PaymentStatus)
        fun onInAppBillingSuccess(paymentStatus: PaymentStatus)
        /**
         * Gets an ApiErrorResponse instead of an ApiError, so in-app confirmation failures need
         * their own handling.
         */
        fun onConfirmPaymentError(error: ApiErrorResponse)
    }

    interface Presenter : BasePresenter<View> {
        fun getSubscriber(): Subscriber?
        fun isLogin(): Boolean
        fun privacyPolicyUrl(): String?
        fun termsConditionsUrl(): String?
        fun getCancellationReasons(): List<Map<String, String>>?
        fun profileMode(): ProfileMode
        fun getInAppProductList(): Map<String, String>?
        suspend fun getSubscribedPlans(
            page: Int = 1, paramsSubscribedPlan: Map<String, String> = createListSubscriptionParams(Plan()), isFromCancel: Boolean = false,
            hasRenewOrReActivate: Boolean = false, navigatePaymentScreen: Boolean = false
        )
        /**
         * A null planIds keeps every returned plan, while an empty list keeps none.
         * availabilitySet ids are added to the query.
         */
        suspend fun getPlanList(params: Map<String, String>, planIds: ArrayList<String>?, availabilitySet: ArrayList<String>, hasRenewOrChangePlan: Boolean)
        suspend fun startTrial(transactionPurpose: TransactionPurpose, planId: String, availabilityId: String?)
        suspend fun renewPlan(plan: Plan)
        suspend fun renewPlanFromList(plan: Plan)
        suspend fun reActivatePlan(plan: Plan)
        suspend fun reActivatePlanFromList(plan: Plan)
        suspend fun cancelPlan(plan: Plan, indirect: Boolean)
        suspend fun cancelTrialPlanFromList(plan: Plan, indirect: Boolean)
        suspend fun cancelSubscription(planId: String, comment: String, indirect: Boolean)
        suspend fun cancelTrialPlan(planId: String, comment: String, indirect: Boolean)
        suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery)
        suspend fun confirmInAppPayment(confirmUrl: String?, referenceId: String, credential: InAppCredential, purchase: Purchase)
        suspend fun getPaymentStatus(referenceId: String?)
        /**
         * The callback may receive null.
         */
        fun getPaymentList(callback: (PaymentStatusMonitor?) -> Unit)
        fun removeFirePayment()
    }

    interface Repository : BaseRepository<Presenter> {
        fun config(): Config?
        fun subscriber(): Subscriber?
        fun isLoggedIn(): Boolean
        fun currentProfile(): Profile?
        suspend fun getSubscribedPlans(page: Int, params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getAvailabilityList(success: suspend (List<AvailabilityData>) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getGateways(success: suspend (List<Gateway>) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getPlanList(params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun startTrial(purpose: TransactionPurpose, planId: String, availabilityId: String?, success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit)
        /**
         * The action string picks the operation, such as "renew", "reactivate", "cancel" or
         * "trial/cancel".
         */
        suspend fun update(action: String, request: PlanRequest, success: suspend (Success) -> Unit, error: suspend (ApiError) -> Unit)
        /**
         * paymentInit and confirmInAppPayment report failures as ApiErrorResponse, unlike the
         * other calls.
         */
        suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery, success: suspend (PaymentInit) -> Unit, error: suspend (ApiErrorResponse) -> Unit)
        suspend fun confirmInAppPayment(url: String, referenceId: String, purchase: Purchase, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiErrorResponse) -> Unit)
        suspend fun getPaymentStatus(paymentId: String, success: suspend (PaymentStatus) -> Unit, error: suspend (ApiError) -> Unit)
        fun getFirePayment(listener: (PaymentStatusMonitor?) -> Unit)
        fun removeFirePayment()
    }
}
