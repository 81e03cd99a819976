/*
 * Gateway credential shapes; InAppCredential carries a confirm URL and a plan id.
 */
package com.api.model.payment.credentials

class InAppCredential(val confirmUrl: String? = null, val planid: String? = null)

class StripeCredentials
