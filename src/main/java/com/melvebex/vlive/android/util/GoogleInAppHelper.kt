/*
 * Runs one Google Play Billing session for the in-app product mapped to the credential's plan id:
 * it connects, then either starts a purchase or looks for an existing one, depending on
 * launchPurchase. Each finishing path ends the connection and then calls one callback: onPurchase
 * for a completed purchase, onPending for any other purchase state, or onError with a billing
 * response code. The helper is its own PurchasesUpdatedListener, so results of a launched purchase
 * come back through onPurchasesUpdated.
 */
package com.melvebex.vlive.android.util

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.api.model.payment.credentials.InAppCredential

class GoogleInAppHelper(
    private val credential: InAppCredential,
    private val activity: FragmentActivity,
    products: Map<String, String>?,
    private val onPurchase: (Purchase, String) -> Unit,
    private val onError: (Int) -> Unit,
    private val onPending: (Purchase, String) -> Unit,
    private val launchPurchase: Boolean,
    private val referenceId: String? = null
) : PurchasesUpdatedListener {

    /**
     * Null when products is null or has no entry for the plan id, and init then reports
     * ITEM_UNAVAILABLE without connecting.
     */
    private val productId = products?.get(credential.planid)
    /**
     * Declared before init, so both fields are set when init runs; the purchases listener given to
     * the client is this helper.
     */
    private val client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()

    init {
        if (productId == null) {
            onError(BillingResponseCode.ITEM_UNAVAILABLE)
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    when {
                        billingResult.responseCode != BillingResponseCode.OK -> finish(billingResult.responseCode)
                        // A connected client purchases when launchPurchase is set and otherwise
                        // restores.
                        launchPurchase -> purchase(productId)
                        else -> restore(productId)
                    }
                }

                override fun onBillingServiceDisconnected() = Unit
            })
        }
    }

    private fun purchase(productId: String) {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(BillingClient.SkuType.INAPP).build()
        client.querySkuDetailsAsync(params) { _, details ->
            val sku = details?.firstOrNull()
            // An unknown SKU ends the session with ITEM_UNAVAILABLE.
            if (sku == null) {
                finish(BillingResponseCode.ITEM_UNAVAILABLE)
            } else {
                // referenceId is attached to the flow as its account id; the purchase result
                // arrives later in onPurchasesUpdated, and only a failed launch ends the session
                // here.
                val flow = BillingFlowParams.newBuilder().setSkuDetails(sku).setObfuscatedAccountId(referenceId).build()
                val launched = client.launchBillingFlow(activity, flow)
                if (launched.responseCode != BillingResponseCode.OK) finish(launched.responseCode)
            }
        }
    }

    private fun restore(productId: String) {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
            purchases.firstOrNull { productId in it.skus }?.let { deliver(it) } ?: finish(BillingResponseCode.ITEM_NOT_OWNED)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A result without a purchase for productId is passed to finish with the result's code,
        // even when that code is OK.
        val purchase = purchases?.firstOrNull { productId in it.skus }
        if (billingResult.responseCode == BillingResponseCode.OK && purchase != null) deliver(purchase) else finish(billingResult.responseCode)
    }

    private fun deliver(purchase: Purchase) {
        client.endConnection()
        // productId is non-null here because every path into deliver first matched a purchase
        // against it; states other than PURCHASED, such as PENDING, go to onPending.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) onPurchase(purchase, productId!!) else onPending(purchase, productId!!)
    }

    private fun finish(responseCode: Int) {
        client.endConnection()
        onError(responseCode)
    }
}
