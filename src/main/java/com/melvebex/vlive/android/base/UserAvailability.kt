package com.melvebex.vlive.android.base

import com.api.model.AvailabilityData
import com.api.model.plan.Plan

object UserAvailability {
    var subscribedPlan: List<Plan>? = null
    var availability: List<AvailabilityData>? = null
    var subscriptionOrPurchaseCalled = false
    var fromPlan = false
}

enum class AvailabilityCheckMode { PLAY, DOWNLOAD }
