package com.melvebex.vlive.android.util

import android.content.Context

object WorkManagerRequestHelper {

    /**
     * Stops background retries of an unconfirmed payment before the screen confirms it itself.
     * This app schedules no such retries (it has no background work scheduler), so there is
     * nothing to stop.
     */
    @Suppress("UNUSED_PARAMETER")
    fun cancelPaymentRetryWorkManager(context: Context) {
    }
}
