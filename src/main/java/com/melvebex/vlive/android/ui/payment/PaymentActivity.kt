/*
 * Runs the checkout for one plan: it shows the price and available gateways, applies a coupon,
 * creates a subscription on Pay, starts payment with the chosen gateway, and then checks and shows
 * the payment status. State moves through fields: plan and couponCode come from the intent,
 * subscription from the pre-check and creation, gateway from the radio group, and referenceId from
 * payment init. Later steps return early when the field they need is null. Payment completes
 * either through Google Play in-app billing, when init returns a credential, or through an OTP
 * dialog, and a paid result sets RESULT_OK and refreshes the subscribed plans.
 */
package com.melvebex.vlive.android.ui.payment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import com.api.getDeviceType
import com.api.model.ApiErrorResponse
import com.api.model.payment.Gateway
import com.api.model.payment.PaymentInit
import com.api.model.payment.PaymentInitQuery
import com.api.model.payment.PaymentMethods
import com.api.model.payment.PaymentStatus
import com.api.model.payment.PurchaseInfo
import com.api.model.payment.Subscription
import com.api.model.payment.TransactionPurpose
import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.PaidStatus
import com.api.model.plan.Plan
import com.api.model.plan.PlanType
import com.api.model.plan.createListSubscriptionParams
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.base.module.VLiveActivity
import com.melvebex.vlive.android.databinding.ActivityPaymentBinding
import com.melvebex.vlive.android.ui.load.dismissProgress
import com.melvebex.vlive.android.ui.load.showProgress
import com.melvebex.vlive.android.ui.payment.dialog.PaymentStatusBottomSheet
import com.melvebex.vlive.android.ui.payment.dialog.VerifyOtpDialog
import com.melvebex.vlive.android.ui.payment.gateway.GWProvider
import com.melvebex.vlive.android.ui.payment.mvp.PaymentContract
import com.melvebex.vlive.android.util.GoogleInAppHelper
import com.melvebex.vlive.android.util.createAgreementString
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.show
import kotlinx.coroutines.launch

class PaymentActivity : VLiveActivity<PaymentContract.Presenter>(), PaymentContract.View, DialogInterface.OnClickListener {

    private lateinit var binding: ActivityPaymentBinding
    private lateinit var plan: Plan
    private var couponCode: String? = null
    private var subscription: Subscription? = null
    private var gateway: Gateway? = null
    private var referenceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // EXTRA_PLAN must hold a Plan serialised as JSON; the coupon extra is optional.
        plan = Gson().fromJson(intent.getStringExtra(EXTRA_PLAN), Plan::class.java)
        couponCode = intent.getStringExtra(EXTRA_COUPON)
        with(binding) {
            textPlanName.text = plan.planname
            editCoupon.setText(couponCode)
            textAgreement.movementMethod = LinkMovementMethod.getInstance()
            textAgreement.text = createAgreementString(this@PaymentActivity, presenter().privacyPolicyUrl(), presenter().termsConditionsUrl(),
                autoTopUp = plan.plantype == PlanType.RECURRING, billing = true)
            // The gateway is taken from the tag each radio button receives in init; Pay needs both
            // a gateway and a pre-checked subscription.
            radioGroupGateways.setOnCheckedChangeListener { group, checkedId ->
                gateway = group.findViewById<View>(checkedId)?.tag as? Gateway
                buttonPay.isEnabled = gateway != null && subscription != null
            }
            // A blank coupon field is sent as null, with the apply flag set so that a success
            // updates couponCode and shows the coupon message.
            buttonApplyCoupon.setOnClickListener { preCheck(editCoupon.text.toString().trim().ifEmpty { null }, true) }
            buttonPay.setOnClickListener {
                lifecycleScope.launch {
                    // Uses couponCode, which changes only after a successful coupon pre-check, and
                    // the plan's first availability id, or an empty string when there is none.
                    presenter().createSubscription(TransactionPurpose.SUBSCRIPTION, plan.planid.orEmpty(), couponCode.orEmpty(), "",
                        plan.availabilityset?.firstOrNull().orEmpty())
                }
            }
        }
        presenter().attach(this)
        presenter().callGatewayListing(plan.planid.orEmpty())
    }

    override fun init(paymentMethods: PaymentMethods?, gateways: List<Gateway>?, ignoreApplyCoupon: Boolean) {
        binding.radioGroupGateways.removeAllViews()
        // With no payment methods every gateway is listed; otherwise only gateways whose
        // paymentoption appears in paymentoptions. Example: options [CARD] keep a CARD gateway and
        // drop a WALLET one.
        gateways.orEmpty().filter { paymentMethods == null || it.paymentoption in paymentMethods.paymentoptions.orEmpty() }.forEach {
            binding.radioGroupGateways.addView(RadioButton(this).apply {
                id = View.generateViewId()
                text = it.name
                tag = it
            })
        }
        if (presenter().hasCouponEnable() && !ignoreApplyCoupon) binding.layoutCoupon.show() else binding.layoutCoupon.hide()
        // Prices the plan with the coupon from the intent, without the apply flag, so the coupon
        // message stays hidden.
        preCheck(couponCode, false)
    }

    private fun preCheck(coupon: String?, isApplyCoupon: Boolean) {
        lifecycleScope.launch { presenter().preCheckSubscription(TransactionPurpose.SUBSCRIPTION, plan.planid.orEmpty(), coupon, null, isApplyCoupon) }
    }

    override fun showProgress(isApplyCoupon: Boolean) = showProgress(loadDialog)

    override fun dismissProgress(isApplyCoupon: Boolean) = dismissProgress(loadDialog)

    override fun onPreCheckSuccess(subscription: Subscription?, transactionPurpose: TransactionPurpose, isApplyCoupon: Boolean) {
        this.subscription = subscription
        binding.textAmount.text = amountText(subscription?.currency, subscription?.finalamount, subscription?.discount)
        if (isApplyCoupon) {
            couponCode = binding.editCoupon.text.toString().trim().ifEmpty { null }
            binding.textCouponMessage.text = presenter().couponAppliedMessage()
            binding.textCouponMessage.show()
        }
        // Only the gateway is checked here, because the subscription was just stored.
        binding.buttonPay.isEnabled = gateway != null
    }

    override fun onPreCheckPurchaseSuccess(purchaseInfo: PurchaseInfo?, isApplyCoupon: Boolean) {
        binding.textAmount.text = amountText(purchaseInfo?.currency, purchaseInfo?.finalamount, purchaseInfo?.discount)
    }

    /**
     * A null amount clears the text; a positive discount selects the discount string, and anything
     * else selects the plain one. Example: currency USD, amount 9.99 and discount 2.0 use
     * payment_amount_discount, while a discount of 0 or null uses payment_amount.
     */
    private fun amountText(currency: String?, amount: Double?, discount: Double?) = when {
        amount == null -> null
        discount != null && discount > 0 -> getString(R.string.payment_amount_discount, currency.orEmpty(), amount, discount)
        else -> getString(R.string.payment_amount, currency.orEmpty(), amount)
    }

    override fun onSubscriptionCreated(subscription: Subscription?) {
        // A null result is ignored and leaves the previous subscription in place.
        this.subscription = subscription ?: return
        initPayment(query(TransactionPurpose.SUBSCRIPTION).setSubscription(subscription))
    }

    override fun onPurchaseCreated(purchaseInfo: PurchaseInfo?) {
        initPayment(query(TransactionPurpose.PURCHASE).setPurchaseInfo(purchaseInfo ?: return))
    }

    private fun query(purpose: TransactionPurpose) = PaymentInitQuery(getDeviceType(this), purpose.name, gateway?.paymentoption)

    private fun initPayment(query: PaymentInitQuery) {
        // Without a selected gateway no payment is started.
        val gatewayId = gateway?.gatewayid ?: return
        lifecycleScope.launch { presenter().paymentInit(gatewayId, query) }
    }

    override fun onInitPaymentSuccess(paymentInit: PaymentInit?) {
        val gatewayId = gateway?.gatewayid ?: return
        // referenceId is kept for the confirm and status calls that follow; a null id stops the
        // flow.
        referenceId = paymentInit?.referenceId ?: return
        val credential = paymentInit.data
        // A credential means Google Play billing; otherwise the user enters an OTP of length
        // otpLength, or 4 when it is absent, and it is sent with the gateway id to update the
        // telco payment.
        if (credential != null) {
            payInApp(credential, gatewayId)
        } else {
            VerifyOtpDialog.newInstance({ code ->
                lifecycleScope.launch { presenter().updateTelcoPaymentStatus(code, gatewayId) }
            }, paymentInit.otpLength ?: 4, title = getString(R.string.enter_payment_otp)).show(supportFragmentManager, null)
        }
    }

    private fun payInApp(credential: InAppCredential, gatewayId: String) {
        // Records the payment start in Firebase. On purchase it records completion with the order
        // id and confirms with the server; on cancel it removes the record and shows a toast; the
        // third callback checks the payment status.
        presenter().createFirePayment(credential, "GOOGLE_PAY_STARTED", gateway?.paymentoption.orEmpty(), gatewayId)
        GoogleInAppHelper(credential, this, presenter().getInAppProductList(), { purchase, _ ->
            presenter().updateFirePayment("GOOGLE_PAY_COMPLETED", purchase.orderId.orEmpty())
            lifecycleScope.launch {
                presenter().confirmInAppPayment(credential.confirmUrl.orEmpty(), referenceId.orEmpty(), credential, purchase)
            }
        }, {
            presenter().removeFirePayment()
            toast(this, R.string.payment_not_completed)
        }, { _, _ -> callPaymentStatus() }, true, referenceId = referenceId)
    }

    override fun onInAppBillingSuccess(paymentStatus: PaymentStatus?) {
        presenter().removeFirePayment()
        callPaymentStatus()
    }

    override fun callPaymentStatus() {
        // Needs both referenceId and a gateway, so before payment init it does nothing.
        val reference = referenceId ?: return
        val gatewayId = gateway?.gatewayid ?: return
        lifecycleScope.launch { presenter().getPaymentStatus(reference, GWProvider(gatewayId), null) }
    }

    override fun onPaymentStatusReceive(paymentStatus: PaymentStatus?) {
        // A null status counts as UNPAID; a string that is not a PaidStatus name makes valueOf
        // throw IllegalArgumentException.
        val paid = paymentStatus?.paymentStatus?.let { PaidStatus.valueOf(it) } ?: PaidStatus.UNPAID
        if (paid == PaidStatus.PAID) {
            setResult(Activity.RESULT_OK)
            // Refreshes the subscribed plans from page 1; subscribedPlanSuccess stores them in
            // UserAvailability.
            lifecycleScope.launch { presenter().getSubscribedPlans(1, createListSubscriptionParams(Plan())) }
        }
        // The sheet is shown for every status; closing it after PAID finishes the activity, and
        // any other status triggers another status check.
        PaymentStatusBottomSheet.newInstance(false, this, false, paid, plan, null, null, { status ->
            if (status == PaidStatus.PAID) finish() else callPaymentStatus()
        }, subscription?.finalamount, subscription?.currency).show(supportFragmentManager, null)
    }

    override fun subscribedPlanSuccess(plans: List<Plan>?) {
        // An empty list is stored as null.
        UserAvailability.subscribedPlan = plans?.ifEmpty { null }
    }

    override fun subscribedPlanError(error: ApiError?) = Unit

    override fun onError(error: ApiError?) = toast(error?.reason)

    override fun onError(error: ApiError?, fromInit: Boolean) {
        toast(error?.reason)
        // Errors from the initial load close the screen; other errors only show a toast.
        if (fromInit) finish()
    }

    override fun onPaymentInitError(error: ApiErrorResponse?) = toast(error?.reason)

    override fun onConfirmPaymentError(error: ApiErrorResponse?) = toast(error?.reason)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any button of a dialog that uses this listener closes the activity.
        dialog?.dismiss()
        finish()
    }

    companion object {
        const val EXTRA_PLAN = "plan"
        const val EXTRA_COUPON = "coupon_code"
    }
}
