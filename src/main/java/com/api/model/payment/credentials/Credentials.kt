package com.api.model.payment.credentials

/** Google Play in-app credentials: where to confirm the purchase, and the plan bought. */
class InAppCredential(
    val confirmUrl: String? = null,
    val planid: String? = null
)

class StripeCredentials
