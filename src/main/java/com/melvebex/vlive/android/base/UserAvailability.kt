package com.melvebex.vlive.android.base

import com.api.model.AvailabilityData
import com.api.model.plan.Plan

/**
 * What the signed-in user holds, kept once for the whole app: the subscribed plans and the
 * availabilities (what the user may watch or buy). Cleared on logout.
 */
object UserAvailability {
    var subscribedPlan: List<Plan>? = null
    var availability: List<AvailabilityData>? = null
    /** A subscription or purchase was started from a screen and not yet finished. */
    var subscriptionOrPurchaseCalled = false
    /** The main screen was reached from the plans screen. */
    var fromPlan = false
}
