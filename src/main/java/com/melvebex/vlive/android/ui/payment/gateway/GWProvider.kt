package com.melvebex.vlive.android.ui.payment.gateway

/** The gateway a payment goes through, by the server's gateway id. */
data class GWProvider(val gatewayId: String)
