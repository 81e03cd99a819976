/*
 * Payment, purchase and subscription request and response shapes. PaymentInitQuery is built with
 * its plain fields and then given a subscription or purchase through chaining setters; Gson writes
 * those private fields under the subscription and purchaseInfo keys.
 */
package com.api.model.payment

import com.api.model.payment.credentials.InAppCredential
import com.api.model.plan.PlanStatus
import com.google.gson.annotations.SerializedName
import java.util.Date

class Gateway(val gatewayid: String? = null, val name: String? = null, val paymentoption: String? = null)

class PaymentMethods(val paymentoptions: List<String>? = null)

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
    /**
     * apply returns this same query so calls chain, e.g.
     * PaymentInitQuery(...).setSubscription(s).setPurchaseInfo(p).
     */
    fun setSubscription(subscription: Subscription): PaymentInitQuery = apply { subscriptionInfo = subscription }

    /**
     * Accepts null, which clears a purchase set earlier.
     */
    fun setPurchaseInfo(purchaseInfo: PurchaseInfo?): PaymentInitQuery = apply { purchase = purchaseInfo }
}

class PaymentStatus(val paymentStatus: String? = null)

/**
 * Every field is a mutable, nullable var that can be updated in place.
 */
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

enum class TransactionPurpose { SUBSCRIPTION, PURCHASE }
