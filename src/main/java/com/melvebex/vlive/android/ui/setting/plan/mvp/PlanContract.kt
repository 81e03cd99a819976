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
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.vlive.android.util.ProfileMode

interface PlanContract {

    interface View : BaseView {
        fun init(planPrice: List<PlanPrice>, gatewayList: List<Gateway>)
        suspend fun showProgress()
        suspend fun hideProgress()
        suspend fun onSubscribedContentReceive(
            subscribedList: List<Plan>, isFromPaymentPage: Boolean, hasRenewOrReActivate: Boolean, navigatePaymentScreen: Boolean, navigateHomePage: Boolean
        )
        fun onTrialSubscriptionSuccess(subscription: Subscription)
        fun onReActivateSuccess()
        fun onRenewSuccess()
        suspend fun bindPlans(planList: List<Plan>?, type: String, hasRenewOrReActivate: Boolean)
        suspend fun onError(apiError: ApiError?, type: String, navigatePaymentScreen: Boolean)
        fun onSubscriptionCancelled(success: Success)
        fun onCancelTrialSuccess(success: Success)
        fun onInitPaymentSuccess(paymentInit: PaymentInit)
        fun callPaymentStatus()
        fun onError(error: ApiError)
        fun onPaymentStatusReceive(paymentStatus: PaymentStatus)
        fun onInAppBillingSuccess(paymentStatus: PaymentStatus)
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
        fun getPaymentList(callback: (PaymentStatusMonitor?) -> Unit)
        fun removeFirePayment()
    }
}
