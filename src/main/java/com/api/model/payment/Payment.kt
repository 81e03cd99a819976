package com.api.model.payment

import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.PlanStatus
import com.google.gson.annotations.SerializedName
import java.util.Date

class Gateway(
    val gatewayid: String? = null
)

class PaymentMethods

class PurchaseInfo(
    val purchaseid: String? = null
)

class ReferenceData

/** Answer of a payment init: the payment's reference and the gateway's credentials. */
class PaymentInit(
    val referenceId: String? = null,
    val data: InAppCredential? = null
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
    var currency: String? = null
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
