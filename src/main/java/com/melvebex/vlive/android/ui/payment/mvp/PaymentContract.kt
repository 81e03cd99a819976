/*
 * Defines the contract for a payment screen split into three roles: a View that receives results,
 * errors and progress changes, a Repository that performs payment and plan operations and reports
 * each outcome through success and error callbacks, and a Presenter attached to the View through
 * BasePresenter. The Repository is typed as BaseRepository<Presenter>, which binds it to this
 * Presenter. Most Presenter operations share a name and parameters with a Repository operation but
 * take no callbacks, so their outcomes can only reach the screen through the View's on… methods.
 * The isApplyCoupon flag on the Presenter pre-check calls reappears in the View's pre-check and
 * progress methods, which lets a coupon check be told apart from an ordinary pre-check.
 */
package com.melvebex.vlive.android.ui.payment.mvp

import com.android.billingclient.api.Purchase
import com.api.model.ApiErrorResponse
import com.api.model.Success
import com.api.model.config.Messages
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentMethods
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.PurchaseInfo
import com.api.model.payment.ReferenceData
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.payment.credentials.StripeCredentials
import com.api.model.plan.Plan
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.vlive.android.ui.payment.gateway.GWProvider

/**
 * Groups the roles so implementations refer to them as PaymentContract.View,
 * PaymentContract.Repository and PaymentContract.Presenter.
 */
interface PaymentContract {

    interface View : BaseView {

        /**
         * ignoreApplyCoupon defaults to false, so a caller passing only methods and gateways gets
         * the normal coupon behaviour.
         */
        fun init(paymentMethods: PaymentMethods?, gateways: List<Gateway>?, ignoreApplyCoupon: Boolean = false)

        /**
         * showProgress and dismissProgress take the same isApplyCoupon flag, so each show can be
         * matched by a dismiss of the same kind.
         */
        fun showProgress(isApplyCoupon: Boolean = false)

        fun dismissProgress(isApplyCoupon: Boolean = false)

        fun onInAppBillingSuccess(paymentStatus: PaymentStatus?)

        fun onPurchaseCreated(purchaseInfo: PurchaseInfo?)

        fun onSubscriptionCreated(subscription: Subscription?)

        fun onInitPaymentSuccess(paymentInit: PaymentInit?)

        fun onPaymentStatusReceive(paymentStatus: PaymentStatus?)

        fun callPaymentStatus()

        fun onError(error: ApiError?)

        /**
         * This overload adds fromInit, which lets an error during initial loading be handled
         * differently from later errors.
         */
        fun onError(error: ApiError?, fromInit: Boolean)

        /**
         * This method and onConfirmPaymentError take ApiErrorResponse rather than ApiError,
         * matching the error types of the Repository's paymentInit and confirm calls.
         */
        fun onPaymentInitError(error: ApiErrorResponse?)

        /**
         * isApplyCoupon carries the flag given to Presenter.preCheckPurchase back to the View.
         */
        fun onPreCheckPurchaseSuccess(purchaseInfo: PurchaseInfo?, isApplyCoupon: Boolean)

        /**
         * isApplyCoupon carries the flag given to Presenter.preCheckSubscription, along with the
         * transaction purpose used for the check.
         */
        fun onPreCheckSuccess(
            subscription: Subscription?,
            transactionPurpose: TransactionPurpose,
            isApplyCoupon: Boolean
        )

        fun subscribedPlanSuccess(plans: List<Plan>?)

        fun subscribedPlanError(error: ApiError?)

        fun onConfirmPaymentError(error: ApiErrorResponse?)
    }

    /**
     * Suspend operations take suspend callbacks, except updateTelcoPaymentStatus and both
     * getPaymentStatus overloads, whose callbacks are plain lambdas.
     */
    interface Repository : BaseRepository<Presenter> {

        fun getSubscriber(): Subscriber

        fun getPaymentProviders(success: ((PaymentMethods) -> Unit), error: ((ApiError) -> Unit))

        fun fetchGateWays(
            planId: String,
            success: ((List<Gateway>) -> Unit),
            error: ((ApiError) -> Unit)
        )

        /**
         * createPurchase and preCheckPurchase have identical parameters and both report a
         * PurchaseInfo, so they differ only by the operation named.
         */
        suspend fun createPurchase(
            objectId: String,
            availability: String,
            priceClassId: String,
            couponId: String,
            success: (suspend (PurchaseInfo) -> Unit),
            error: (suspend (ApiError) -> Unit)
        )

        suspend fun preCheckPurchase(
            objectId: String,
            availability: String,
            priceClassId: String,
            couponId: String,
            success: (suspend (PurchaseInfo) -> Unit),
            error: (suspend (ApiError) -> Unit)
        )

        /**
         * The error callback here is named apiError, so named-argument calls must use that name.
         */
        suspend fun createSubscription(
            transPurpose: TransactionPurpose,
            planId: String,
            couponId: String,
            billId: String,
            availabilityId: String,
            success: (suspend (Subscription) -> Unit),
            apiError: (suspend (ApiError) -> Unit)
        )

        /**
         * couponId and billId are nullable and default to null here, but createSubscription
         * requires both as non-null strings.
         */
        suspend fun preCheckSubscription(
            transPurpose: TransactionPurpose,
            planId: String,
            couponId: String? = null,
            billId: String? = null,
            success: (suspend (Subscription) -> Unit),
            error: (suspend (ApiError) -> Unit)
        )

        suspend fun paymentInit(
            gatewayId: String,
            query: PaymentInitQuery?,
            success: (suspend (PaymentInit) -> Unit),
            error: (suspend (ApiErrorResponse) -> Unit)
        )


        /**
         * Returns nothing and takes no callback, so any result must be delivered elsewhere.
         */
        suspend fun getPurchaseList()
        fun getSelectedDeviceLanguage(): String

        suspend fun getSubscribedPlans(
            page: Int,
            additionalParams: Map<String, String>,
            success: (suspend (List<Plan>) -> Unit),
            error: (suspend (ApiError) -> Unit)
        )

        fun getInAppProductList(): Map<String, String>

        fun hasCouponEnable(): Boolean

        /**
         * A nullable Boolean gives three states: true, false, and null.
         */
        fun getPgEnvironment(): Boolean?

        fun getMessages(): Messages

        suspend fun updateTelcoPaymentStatus(
            code: String,
            gatewayId: String,
            success: ((Success) -> Unit),
            error: ((ApiError) -> Unit)
        )

        /**
         * Both the status passed to success and the error callback itself may be null.
         */
        suspend fun getPaymentStatus(
            referenceId: String,
            gwProvider: GWProvider,
            referenceData: ReferenceData?,
            success: (PaymentStatus?) -> Unit,
            error: ((ApiError?) -> Unit)?
        )


        /**
         * An overload keyed only by paymentId, whose callbacks receive non-null values.
         */
        suspend fun getPaymentStatus(
            paymentId: String,
            success: ((PaymentStatus) -> Unit),
            error: ((ApiError) -> Unit)
        )

        suspend fun confirmStripePayment(
            referenceId: String,
            stripeCredentials: StripeCredentials,
            success: (suspend (PaymentStatus?) -> Unit),
            error: (suspend (ApiErrorResponse?) -> Unit)
        )

        /**
         * inAppCredential and purchase are both nullable, so a confirmation may carry neither.
         */
        suspend fun confirmInAppPayment(
            url: String,
            referenceId: String,
            inAppCredential: InAppCredential?,
            purchase: Purchase?,
            success: (suspend (PaymentStatus?) -> Unit),
            error: (suspend (ApiErrorResponse?) -> Unit)
        )

        /**
         * Not suspending and has only a success callback, which may receive null.
         */
        fun getPaymentList(success: ((PaymentStatusMonitor?) -> Unit))
        fun fetchAppLanguage(): String
        fun duUaeEnabled(): Boolean?
        fun removeFirePayment()

        fun createFirePayment(
            inAppCredential: InAppCredential?,
            state: String,
            transactionMode: String,
            pgProvider: String
        )

        fun updateFirePayment(state: String, orderid: String)
        fun termsConditionsUrl(): String
        fun privacyPolicyUrl(): String
        fun couponAppliedMessage(): String?

    }

    /**
     * Callers supply only inputs; callbacks are dropped except in confirmStripePayment and
     * getPaymentList.
     */
    interface Presenter : BasePresenter<View> {
        fun getSubscriber(): Subscriber
        suspend fun createPurchase(
            objectId: String,
            availability: String,
            priceClassId: String,
            couponId: String
        )

        /**
         * Adds isApplyCoupon to the Repository's parameters, which is echoed in
         * View.onPreCheckPurchaseSuccess.
         */
        suspend fun preCheckPurchase(
            objectId: String,
            availability: String,
            priceClassId: String,
            couponId: String,
            isApplyCoupon: Boolean
        )

        suspend fun createSubscription(
            transPurpose: TransactionPurpose,
            planId: String,
            couponId: String,
            billId: String,
            availabilityId: String
        )

        /**
         * Keeps the null defaults for couponId and billId, but isApplyCoupon must then be passed
         * by name because it follows them.
         */
        suspend fun preCheckSubscription(
            transPurpose: TransactionPurpose,
            planId: String,
            couponId: String? = null,
            billId: String? = null,
            isApplyCoupon: Boolean
        )

        suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery?)
        fun callGatewayListing(planid: String)
        suspend fun getPurchaseList()
        /**
         * Returns String?, while the Repository version returns a non-null String.
         */
        fun getSelectedDeviceLanguage(): String?
        suspend fun getSubscribedPlans(
            page: Int = 1,
            additionalParams: Map<String, String>,
            isFromPlan: Boolean = false
        )

        /**
         * Nullable here although the Repository returns a non-null map.
         */
        fun getInAppProductList(): Map<String, String>?
        fun hasCouponEnable(): Boolean
        fun getPgEnvironment(): Boolean?
        fun getMessages(): Messages
        suspend fun updateTelcoPaymentStatus(code: String, gatewayId: String)
        /**
         * Unlike the Repository overload, the result has no callback, so it can only be reported
         * through the View.
         */
        suspend fun getPaymentStatus(
            referenceId: String,
            gwProvider: GWProvider,
            referenceData: ReferenceData?
        )

        suspend fun getPaymentStatus(paymentId: String)
        /**
         * The only Presenter operation that keeps the Repository's success and error callbacks
         * unchanged.
         */
        suspend fun confirmStripePayment(
            referenceId: String,
            stripeCredentials: StripeCredentials,
            success: (suspend (PaymentStatus?) -> Unit),
            error: (suspend (ApiErrorResponse?) -> Unit)
        )

        /**
         * Same inputs as the Repository version, without callbacks.
         */
        suspend fun confirmInAppPayment(
            url: String,
            referenceId: String,
            inAppCredential: InAppCredential?,
            purchase: Purchase?
        )

        /**
         * Keeps its success callback, like the Repository's getPaymentList.
         */
        fun getPaymentList(success: ((PaymentStatusMonitor?) -> Unit))
        fun fetchAppLanguage(): String
        fun duUaeEnabled(): Boolean?
        fun removeFirePayment()

        fun createFirePayment(
            inAppCredential: InAppCredential?,
            state: String,
            transactionMode: String,
            pgProvider: String
        )

        fun updateFirePayment(state: String, orderid: String)
        fun termsConditionsUrl(): String
        fun privacyPolicyUrl(): String
        fun couponAppliedMessage(): String?

    }
}
