/*
 * Wraps the gateway id that the repository uses to query payment status.
 */
package com.melvebex.vlive.android.ui.payment.gateway

data class GWProvider(val gatewayId: String)
