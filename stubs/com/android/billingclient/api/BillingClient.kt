// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here). There is no
// Play Store behind the client, so nothing is ever paid: launchBillingFlow (else BILLING_UNAVAILABLE)
// and queryPurchasesAsync give only what a test made owned (PlayStoreStandIn.own).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

class BillingClient {
    object SkuType {
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_NOT_OWNED = 8
    }

    private lateinit var listener: PurchasesUpdatedListener

    fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

    fun enablePendingPurchases() = this

    fun build() = this

    /**
     * Reports OK at once within this call. The library instead connects to Google Play
     * asynchronously and can report a failure or a disconnect, which never happens here.
     */
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    fun endConnection() {}

    /**
     * Gives a SkuDetails for every requested id, known or not. The library leaves out ids that
     * Google Play does not know.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it) })

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val purchase = PlayStoreStandIn.owned.firstOrNull { params.sku in it.skus } ?: return BillingResult(BillingResponseCode.BILLING_UNAVAILABLE)
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
        return BillingResult(BillingResponseCode.OK)
    }

    /**
     * skuType is ignored and every owned purchase comes back, whereas the library returns only
     * purchases of the requested type.
     */
    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), PlayStoreStandIn.owned.toList())

    companion object {
        fun newBuilder(context: Context) = BillingClient()
    }
}

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, details: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class SkuDetails(val sku: String)

class SkuDetailsParams {
    var skus = listOf<String>()

    fun setSkusList(skus: List<String>) = apply { this.skus = skus.toList() }

    fun setType(type: String) = this

    fun build() = this

    companion object {
        fun newBuilder() = SkuDetailsParams()
    }
}

class BillingFlowParams {
    var sku: String? = null

    fun setSkuDetails(skuDetails: SkuDetails) = apply { sku = skuDetails.sku }

    fun setObfuscatedAccountId(id: String?) = this

    fun build() = this

    companion object {
        fun newBuilder() = BillingFlowParams()
    }
}

/** A purchase, read from its JSON as the library reads Google Play's (purchaseState: 0 purchased, 4 pending). */
class Purchase(json: String, signature: String) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(json)
    val orderId: String? get() = json.optString("orderId", null)
    val purchaseToken: String? get() = json.optString("purchaseToken", null)
    val skus get() = arrayListOf(json.optString("productId"))
    val purchaseState get() = when (json.optInt("purchaseState")) {
        0 -> PurchaseState.PURCHASED
        4 -> PurchaseState.PENDING
        else -> PurchaseState.UNSPECIFIED_STATE
    }
}

/** What the missing Play Store would hold. Only tests call it: a purchase exists only when a test puts it here. */
object PlayStoreStandIn {
    internal val owned = java.util.Collections.synchronizedList(mutableListOf<Purchase>())

    fun own(purchase: Purchase) = owned.add(purchase)

    fun clear() = owned.clear()
}
