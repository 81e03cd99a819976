package com.api.model.payment.credentials

class InAppCredential(
    val confirmUrl: String? = null
)

class StripeCredentials
