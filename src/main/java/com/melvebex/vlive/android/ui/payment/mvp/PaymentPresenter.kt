/*
 * Mediates between the payment screen and its repository. Each user action shows progress on the
 * view, calls the matching repository operation, and routes the success or error callback back to
 * a view method. All view updates go through onView, which launches on a main-thread scope and
 * skips the block when no view is attached. done also dismisses the progress indicator before
 * running its block. Config, language and Firebase calls pass straight through to the repository
 * without touching the view.
 */
package com.melvebex.vlive.android.ui.payment.mvp

import com.android.billingclient.api.Purchase
import com.api.model.ApiErrorResponse
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PaymentStatusMonitor
import com.api.model.payment.ReferenceData
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.payment.credentials.StripeCredentials
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.vlive.android.ui.payment.gateway.GWProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class PaymentPresenter @Inject constructor(private val repository: PaymentContract.Repository) :
    PresenterImpl<PaymentContract.View>(), PaymentContract.Presenter {

    /**
     * SupervisorJob keeps one failed view update from cancelling the others. The Main dispatcher
     * makes every onView block run on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun detach() {
        // Cancels queued view updates before detaching, so callbacks that arrive later cannot
        // reach the view. Only the children are cancelled, so the scope itself stays active and
        // can launch again.
        scope.coroutineContext.cancelChildren()
        super.detach()
    }

    override fun getSubscriber() = repository.getSubscriber()

    override suspend fun createPurchase(objectId: String, availability: String, priceClassId: String, couponId: String) {
        onView { showProgress() }
        repository.createPurchase(objectId, availability, priceClassId, couponId, done { onPurchaseCreated(it) }, done { onError(it) })
    }

    override suspend fun preCheckPurchase(objectId: String, availability: String, priceClassId: String, couponId: String, isApplyCoupon: Boolean) {
        // isApplyCoupon goes to showProgress here and, through done, to dismissProgress, so the
        // same kind of indicator is both shown and hidden.
        onView { showProgress(isApplyCoupon) }
        repository.preCheckPurchase(objectId, availability, priceClassId, couponId,
            done(isApplyCoupon) { onPreCheckPurchaseSuccess(it, isApplyCoupon) }, done(isApplyCoupon) { onError(it) })
    }

    override suspend fun createSubscription(transPurpose: TransactionPurpose, planId: String, couponId: String, billId: String, availabilityId: String) {
        onView { showProgress() }
        repository.createSubscription(transPurpose, planId, couponId, billId, availabilityId, done { onSubscriptionCreated(it) }, done { onError(it) })
    }

    override suspend fun preCheckSubscription(transPurpose: TransactionPurpose, planId: String, couponId: String?, billId: String?, isApplyCoupon: Boolean) {
        onView { showProgress(isApplyCoupon) }
        repository.preCheckSubscription(transPurpose, planId, couponId, billId,
            done(isApplyCoupon) { onPreCheckSuccess(it, transPurpose, isApplyCoupon) }, done(isApplyCoupon) { onError(it) })
    }

    override suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery?) {
        onView { showProgress() }
        repository.paymentInit(gatewayId, query, done { onInitPaymentSuccess(it) }, done { onPaymentInitError(it) })
    }

    /**
     * Runs two requests in sequence: payment methods first, then the plan's gateways. The view
     * gets init with both results only when both succeed. A failure at either step calls onError
     * with true and ends the chain. No progress indicator is shown for this flow.
     */
    override fun callGatewayListing(planid: String) = repository.getPaymentProviders({ methods ->
        repository.fetchGateWays(planid, { onView { init(methods, it) } }, { onView { onError(it, true) } })
    }, { onView { onError(it, true) } })

    override suspend fun getPurchaseList() = repository.getPurchaseList()

    override fun getSelectedDeviceLanguage(): String? = repository.getSelectedDeviceLanguage()

    /**
     * Unlike the purchase calls, this neither shows nor dismisses progress. Results go straight to
     * subscribedPlanSuccess or subscribedPlanError.
     */
    override suspend fun getSubscribedPlans(page: Int, additionalParams: Map<String, String>, isFromPlan: Boolean) =
        repository.getSubscribedPlans(page, additionalParams, { onView { subscribedPlanSuccess(it) } }, { onView { subscribedPlanError(it) } })

    override fun getInAppProductList(): Map<String, String>? = repository.getInAppProductList()

    override fun hasCouponEnable() = repository.hasCouponEnable()

    override fun getPgEnvironment() = repository.getPgEnvironment()

    override fun getMessages() = repository.getMessages()

    override suspend fun updateTelcoPaymentStatus(code: String, gatewayId: String) {
        onView { showProgress() }
        // A successful update carries no data to the view; it only calls callPaymentStatus, after
        // progress is dismissed.
        repository.updateTelcoPaymentStatus(code, gatewayId, done { callPaymentStatus() }, done { onError(it) })
    }

    override suspend fun getPaymentStatus(referenceId: String, gwProvider: GWProvider, referenceData: ReferenceData?) =
        repository.getPaymentStatus(referenceId, gwProvider, referenceData, { onView { onPaymentStatusReceive(it) } }, { onView { onError(it) } })

    override suspend fun getPaymentStatus(paymentId: String) =
        repository.getPaymentStatus(paymentId, { onView { onPaymentStatusReceive(it) } }, { onView { onError(it) } })

    /**
     * The caller's callbacks go straight to the repository, so neither the progress handling nor
     * the onView thread switch applies to them.
     */
    override suspend fun confirmStripePayment(
        referenceId: String, stripeCredentials: StripeCredentials, success: suspend (PaymentStatus?) -> Unit, error: suspend (ApiErrorResponse?) -> Unit
    ) = repository.confirmStripePayment(referenceId, stripeCredentials, success, error)

    override suspend fun confirmInAppPayment(url: String, referenceId: String, inAppCredential: InAppCredential?, purchase: Purchase?) {
        onView { showProgress() }
        repository.confirmInAppPayment(url, referenceId, inAppCredential, purchase, done { onInAppBillingSuccess(it) }, done { onConfirmPaymentError(it) })
    }

    override fun getPaymentList(success: (PaymentStatusMonitor?) -> Unit) = repository.getPaymentList(success)

    override fun fetchAppLanguage() = repository.fetchAppLanguage()

    override fun duUaeEnabled() = repository.duUaeEnabled()

    override fun removeFirePayment() = repository.removeFirePayment()

    override fun createFirePayment(inAppCredential: InAppCredential?, state: String, transactionMode: String, pgProvider: String) =
        repository.createFirePayment(inAppCredential, state, transactionMode, pgProvider)

    override fun updateFirePayment(state: String, orderid: String) = repository.updateFirePayment(state, orderid)

    override fun termsConditionsUrl() = repository.termsConditionsUrl()

    override fun privacyPolicyUrl() = repository.privacyPolicyUrl()

    override fun couponAppliedMessage() = repository.couponAppliedMessage()

    /**
     * Builds a callback that, on the main scope, first hides progress and then runs block with the
     * result. For example, done { onError(it) } invoked with an error hides the default progress
     * and then calls onError(error) on the view.
     */
    private fun <T> done(isApplyCoupon: Boolean = false, block: PaymentContract.View.(T) -> Unit): (T) -> Unit =
        { onView { dismissProgress(isApplyCoupon); block(it) } }

    private fun onView(block: PaymentContract.View.() -> Unit) {
        // view() is read when the coroutine runs, not when onView is called. A detach in between
        // therefore turns the block into a no-op.
        scope.launch { view()?.block() }
    }
}
