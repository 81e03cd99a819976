package com.melvebex.vlive.android.tracker

import com.api.model.content.Content
import com.api.model.plan.Plan

interface Tracker {

    fun trackScreen(owner: Any, name: String)

    fun downloadInitiated(content: Content)

    fun action(
        event: String,
        id: String?,
        title: String?,
        category: String?,
        genre: Any?,
        packageId: String? = null,
        quality: String
    )

    fun enableDeviceEvent(deviceId: String?, enabled: Boolean)

    fun paymentStarted(trialPlan: Boolean, method: String, plan: Plan?, gatewayId: String?)

    fun paymentCompleted(trialPlan: Boolean, planId: String?, availId: String?)

    fun paymentEvents(
        event: String, gatewayId: String?, gatewayName: String?, paymentMode: String?, referenceId: String?,
        contentId: String?, contentTitle: String?, contentType: String?, planType: String?, planStatus: String?,
        planName: String?, availabilityId: String?, planId: String?, planTitle: String?, couponId: String?,
        errorMessage: String?, paymentId: Any?, amount: Any?, discount: String?, currency: String?, nextBilling: String?
    )
}
