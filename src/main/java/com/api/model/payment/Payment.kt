package com.api.model.payment

import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.PlanStatus
import com.google.gson.annotations.SerializedName
import java.util.Date

/** A payment gateway; [paymentoption] is the plan payment option it serves (e.g. "INAPP", "OTP"). */
class Gateway(
    val gatewayid: String? = null,
    val name: String? = null,
    val paymentoption: String? = null
)

/** The payment options the server takes. */
class PaymentMethods(
    val paymentoptions: List<String>? = null
)

class PurchaseInfo(
    val purchaseid: String? = null,
    val objectid: String? = null,
    val priceclassid: String? = null,
    val availabilityid: String? = null,
    val amount: Double? = null,
    val discount: Double? = null,
    val finalamount: Double? = null,
    val currency: String? = null
)

class ReferenceData

/**
 * Answer of a payment init: the payment's reference and the gateway's credentials; an OTP gateway
 * gives no credentials but the length of the code it sent ([otpLength]).
 */
class PaymentInit(
    val referenceId: String? = null,
    val data: InAppCredential? = null,
    val gatewayid: String? = null,
    val otpLength: Int? = null
)

class PaymentInitQuery(
    val devicetype: String? = null,
    val transactionpurpose: String? = null,
    val transactionmode: String? = null,
    @SerializedName("subscription") private var subscriptionInfo: Subscription? = null,
    @SerializedName("purchaseInfo") private var purchase: PurchaseInfo? = null
) {
    fun setSubscription(subscription: Subscription): PaymentInitQuery = apply { subscriptionInfo = subscription }

    fun setPurchaseInfo(purchaseInfo: PurchaseInfo?): PaymentInitQuery = apply { purchase = purchaseInfo }
}

/** `paymentStatus` holds a PaidStatus name. */
class PaymentStatus(
    val paymentStatus: String? = null
)

/** A payment in progress, kept so that an unfinished in-app purchase can be restored. */
class PaymentStatusMonitor(
    var state: String? = null,
    var gatewayId: String? = null,
    var transaction_purpose: String? = null,
    var transaction_mode: String? = null,
    var planId: String? = null,
    var availabilityId: String? = null,
    var amount: Double? = null,
    var currency: String? = null,
    var orderId: String? = null
)

/** A subscription to a plan; dates are ISO-8601 in JSON. */
class Subscription(
    val planid: String? = null,
    val availabilityid: String? = null,
    val subscriptionstatus: PlanStatus? = null,
    val paymentId: String? = null,
    val amount: Double? = null,
    val discount: Double? = null,
    val finalamount: Double? = null,
    val currency: String? = null,
    val nextBilling: Date? = null
)

enum class TransactionPurpose {
    SUBSCRIPTION, PURCHASE
}
