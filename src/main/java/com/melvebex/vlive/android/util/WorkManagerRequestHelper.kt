/*
 * An object holding cancelPaymentRetryWorkManager, which takes a Context and has an empty body.
 */
package com.melvebex.vlive.android.util

import android.content.Context

object WorkManagerRequestHelper {

    @Suppress("UNUSED_PARAMETER")
    fun cancelPaymentRetryWorkManager(context: Context) {
    }
}
