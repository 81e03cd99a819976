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
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.vlive.android.ui.payment.gateway.GWProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentPresenter @Inject constructor(private val repository: PaymentContract.Repository) :
    PresenterImpl<PaymentContract.View>(), PaymentContract.Presenter {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun detach() {
        scope.coroutineContext.cancelChildren()
        super.detach()
    }

    override fun getSubscriber() = repository.getSubscriber()

    override suspend fun createPurchase(objectId: String, availability: String, priceClassId: String, couponId: String) {
        progress(true)
        repository.createPurchase(objectId, availability, priceClassId, couponId,
            { onView { dismissProgress(); onPurchaseCreated(it) } }, ::showError)
    }

    override suspend fun preCheckPurchase(objectId: String, availability: String, priceClassId: String, couponId: String, isApplyCoupon: Boolean) {
        progress(true, isApplyCoupon)
        repository.preCheckPurchase(objectId, availability, priceClassId, couponId,
            { onView { dismissProgress(isApplyCoupon); onPreCheckPurchaseSuccess(it, isApplyCoupon) } },
            { onView { dismissProgress(isApplyCoupon); onError(it) } })
    }

    override suspend fun createSubscription(transPurpose: TransactionPurpose, planId: String, couponId: String, billId: String, availabilityId: String) {
        progress(true)
        repository.createSubscription(transPurpose, planId, couponId, billId, availabilityId,
            { onView { dismissProgress(); onSubscriptionCreated(it) } }, ::showError)
    }

    override suspend fun preCheckSubscription(transPurpose: TransactionPurpose, planId: String, couponId: String?, billId: String?, isApplyCoupon: Boolean) {
        progress(true, isApplyCoupon)
        repository.preCheckSubscription(transPurpose, planId, couponId, billId,
            { onView { dismissProgress(isApplyCoupon); onPreCheckSuccess(it, transPurpose, isApplyCoupon) } },
            { onView { dismissProgress(isApplyCoupon); onError(it) } })
    }

    override suspend fun paymentInit(gatewayId: String, query: PaymentInitQuery?) {
        progress(true)
        repository.paymentInit(gatewayId, query,
            { onView { dismissProgress(); onInitPaymentSuccess(it) } },
            { onView { dismissProgress(); onPaymentInitError(it) } })
    }

    override fun callGatewayListing(planid: String) {
        repository.getPaymentProviders({ methods ->
            repository.fetchGateWays(planid, { gateways -> onMain { init(methods, gateways) } }, { onMain { onError(it, true) } })
        }, { onMain { onError(it, true) } })
    }

    override suspend fun getPurchaseList() = repository.getPurchaseList()

    override fun getSelectedDeviceLanguage(): String? = repository.getSelectedDeviceLanguage()

    override suspend fun getSubscribedPlans(page: Int, additionalParams: Map<String, String>, isFromPlan: Boolean) {
        repository.getSubscribedPlans(page, additionalParams,
            { onView { subscribedPlanSuccess(it) } }, { onView { subscribedPlanError(it) } })
    }

    override fun getInAppProductList(): Map<String, String>? = repository.getInAppProductList()

    override fun hasCouponEnable() = repository.hasCouponEnable()

    override fun getPgEnvironment() = repository.getPgEnvironment()

    override fun getMessages() = repository.getMessages()

    override suspend fun updateTelcoPaymentStatus(code: String, gatewayId: String) {
        progress(true)
        repository.updateTelcoPaymentStatus(code, gatewayId,
            { onMain { dismissProgress(); callPaymentStatus() } },
            { onMain { dismissProgress(); onError(it) } })
    }

    override suspend fun getPaymentStatus(referenceId: String, gwProvider: GWProvider, referenceData: ReferenceData?) {
        repository.getPaymentStatus(referenceId, gwProvider, referenceData,
            { onMain { onPaymentStatusReceive(it) } }, { onMain { onError(it) } })
    }

    override suspend fun getPaymentStatus(paymentId: String) {
        repository.getPaymentStatus(paymentId, { onMain { onPaymentStatusReceive(it) } }, { onMain { onError(it) } })
    }

    override suspend fun confirmStripePayment(
        referenceId: String,
        stripeCredentials: StripeCredentials,
        success: suspend (PaymentStatus?) -> Unit,
        error: suspend (ApiErrorResponse?) -> Unit
    ) = repository.confirmStripePayment(referenceId, stripeCredentials, success, error)

    override suspend fun confirmInAppPayment(url: String, referenceId: String, inAppCredential: InAppCredential?, purchase: Purchase?) {
        progress(true)
        repository.confirmInAppPayment(url, referenceId, inAppCredential, purchase,
            { onView { dismissProgress(); onInAppBillingSuccess(it) } },
            { onView { dismissProgress(); onConfirmPaymentError(it) } })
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

    private suspend fun progress(show: Boolean, isApplyCoupon: Boolean = false) = onView {
        if (show) showProgress(isApplyCoupon) else dismissProgress(isApplyCoupon)
    }

    private suspend fun showError(error: ApiError) = onView {
        dismissProgress()
        onError(error)
    }

    private suspend fun onView(block: PaymentContract.View.() -> Unit) {
        withContext(Dispatchers.Main) { view()?.block() }
    }

    private fun onMain(block: PaymentContract.View.() -> Unit) {
        scope.launch { view()?.block() }
    }
}
