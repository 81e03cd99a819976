/*
 * Implements the payment data layer by forwarding each request to the payment, subscription or
 * availability API handlers. It reads feature flags, messages and URLs from the stored app config,
 * and records in-app payment progress through the Firebase contract. Suspend operations run in the
 * caller's coroutine. Only the payment-method and gateway listings, which are plain functions,
 * launch on the repository's own IO scope, and cancel stops those. Every config read goes through
 * the config getter, so a missing config yields defaults such as false, empty or null instead of
 * failing.
 */
package com.melvebex.vlive.android.ui.payment.mvp

import com.android.billingclient.api.Purchase
import com.api.db.AppDatabase
import com.api.db.PrefManager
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
import com.api.request.api.PurchaseRequest
import com.api.request.api.SubscriptionRequest
import com.api.request.handler.AvailabilityApiHandler
import com.api.request.handler.PaymentApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.ui.payment.gateway.GWProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class PaymentRepository @Inject constructor(
    private val paymentApiHandler: PaymentApiHandler,
    private val subscriptionApiHandler: SubscriptionApiHandler,
    private val availabilityApiHandler: AvailabilityApiHandler,
    private val firebaseContract: FirebaseContract,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase
) : RepositoryImpl<PaymentContract.Presenter>(), PaymentContract.Repository {

    /**
     * Used only by getPaymentProviders and fetchGateWays. SupervisorJob keeps a failure in one
     * launched request from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A getter, so each access reads the current appConfig from PrefManager rather than a value
     * captured at construction. It may be null.
     */
    private val config get() = prefManager.appConfig

    /**
     * Cancels only work launched on scope; suspend calls running in a caller's coroutine are not
     * affected.
     */
    override fun cancel() = scope.coroutineContext.cancelChildren()

    override fun getSubscriber() = appDatabase.getSubscriber()

    override fun getPaymentProviders(success: (PaymentMethods) -> Unit, error: (ApiError) -> Unit) {
        scope.launch { paymentApiHandler.getPaymentMethods(success, error) }
    }

    override fun fetchGateWays(planId: String, success: (List<Gateway>) -> Unit, error: (ApiError) -> Unit) {
        scope.launch { paymentApiHandler.getGateways(planId, success, error) }
    }

    /**
     * The same PurchaseRequest is sent with the action "create" here and "precheck" in
     * preCheckPurchase. The action string is the only difference between the two calls.
     */
    override suspend fun createPurchase(
        objectId: String, availability: String, priceClassId: String, couponId: String, success: suspend (PurchaseInfo) -> Unit, error: suspend (ApiError) -> Unit
    ) = paymentApiHandler.purchase("create", PurchaseRequest(objectId, availability, priceClassId, couponId), success, error)

    override suspend fun preCheckPurchase(
        objectId: String, availability: String, priceClassId: String, couponId: String, success: suspend (PurchaseInfo) -> Unit, error: suspend (ApiError) -> Unit
    ) = paymentApiHandler.purchase("precheck", PurchaseRequest(objectId, availability, priceClassId, couponId), success, error)

    /**
     * Empty couponId or availabilityId values are sent as null: "" becomes null, while "C10" is
     * sent unchanged. The precheck variant below passes couponId as given, so an empty string
     * stays empty there.
     */
    override suspend fun createSubscription(
        transPurpose: TransactionPurpose, planId: String, couponId: String, billId: String, availabilityId: String,
        success: suspend (Subscription) -> Unit, apiError: suspend (ApiError) -> Unit
    ) = paymentApiHandler.subscription("create", SubscriptionRequest(transPurpose.name, planId, couponId.ifEmpty { null }, availabilityId.ifEmpty { null }), success, apiError)

    override suspend fun preCheckSubscription(
        transPurpose: TransactionPurpose, planId: String, couponId: String?, billId: String?, success: suspend (Subscription) -> Unit, error: suspend (ApiError) -> Unit
    ) = paymentApiHandler.subscription("precheck", SubscriptionRequest(transPurpose.name, planId, couponId), success, error)

    override suspend fun paymentInit(
        gatewayId: String, query: PaymentInitQuery?, success: suspend (PaymentInit) -> Unit, error: suspend (ApiErrorResponse) -> Unit
    ) = paymentApiHandler.paymentInit(gatewayId, query, success, error)

    /**
     * Both callbacks are no-ops, so the caller sees only what the handler's call returns.
     */
    override suspend fun getPurchaseList() = availabilityApiHandler.getPurchaseList({ }, { })

    /**
     * getSelectedDeviceLanguage and fetchAppLanguage read the same languageCode preference.
     */
    override fun getSelectedDeviceLanguage(): String = prefManager.languageCode

    /**
     * The page size comes from config and is null when no config is stored.
     */
    override suspend fun getSubscribedPlans(
        page: Int, additionalParams: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit
    ) = subscriptionApiHandler.getSubscribedPlans(page, config?.defaultPageSize, additionalParams, success, error)

    /**
     * Returns an empty map instead of null when the config or its product list is missing.
     */
    override fun getInAppProductList() = config?.inAppProducts.orEmpty()

    /**
     * Compared with true, so a missing config or flag counts as disabled.
     */
    override fun hasCouponEnable() = config?.featureEnabled?.hasCouponEnabled == true

    override fun getPgEnvironment() = config?.featureEnabled?.checkoutPgEnvSandbox

    /**
     * Falls back to a default Messages instance when the config or its messages are missing.
     */
    override fun getMessages() = config?.messages ?: Messages()

    override suspend fun updateTelcoPaymentStatus(code: String, gatewayId: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        paymentApiHandler.updateTelcoPaymentStatus(code, gatewayId, success, error)

    /**
     * Looks up status by the provider's gatewayId. Errors reach the caller only when an error
     * callback is supplied; otherwise they are dropped.
     */
    override suspend fun getPaymentStatus(
        referenceId: String, gwProvider: GWProvider, referenceData: ReferenceData?, success: (PaymentStatus?) -> Unit, error: ((ApiError?) -> Unit)?
    ) = paymentApiHandler.getPaymentStatus(gwProvider.gatewayId, referenceId, success) { error?.invoke(it) }

    override suspend fun getPaymentStatus(paymentId: String, success: (PaymentStatus) -> Unit, error: (ApiError) -> Unit) =
        paymentApiHandler.getPaymentStatus(paymentId, success, error)

    /**
     * Reports failure immediately with the reason "No Stripe gateway". No handler is contacted and
     * success is never called.
     */
    override suspend fun confirmStripePayment(
        referenceId: String, stripeCredentials: StripeCredentials, success: suspend (PaymentStatus?) -> Unit, error: suspend (ApiErrorResponse?) -> Unit
    ) = error(ApiErrorResponse(reason = "No Stripe gateway"))

    override suspend fun confirmInAppPayment(
        url: String, referenceId: String, inAppCredential: InAppCredential?, purchase: Purchase?,
        success: suspend (PaymentStatus?) -> Unit, error: suspend (ApiErrorResponse?) -> Unit
    ) = paymentApiHandler.confirmInAppPayment(url, referenceId, purchase, success, error)

    override fun getPaymentList(success: (PaymentStatusMonitor?) -> Unit) = firebaseContract.getFirePayment(success)

    override fun fetchAppLanguage(): String = prefManager.languageCode

    override fun duUaeEnabled() = config?.featureEnabled?.duUaeEnabled

    override fun removeFirePayment() = firebaseContract.removeFirePayment()

    /**
     * The monitor record is always tagged with the SUBSCRIPTION purpose. The plan id comes from
     * the credential and is null when no credential is given.
     */
    override fun createFirePayment(inAppCredential: InAppCredential?, state: String, transactionMode: String, pgProvider: String) =
        firebaseContract.createFirePayment(PaymentStatusMonitor(state, pgProvider, TransactionPurpose.SUBSCRIPTION.name, transactionMode, inAppCredential?.planid))

    override fun updateFirePayment(state: String, orderid: String) = firebaseContract.updateFirePayment(state, orderid)

    override fun termsConditionsUrl() = config?.termsConditionsUrl.orEmpty()

    override fun privacyPolicyUrl() = config?.privacyPolicyUrl.orEmpty()

    override fun couponAppliedMessage() = config?.messages?.couponApplied
}
