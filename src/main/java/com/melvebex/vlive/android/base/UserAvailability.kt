/*
 * A process-wide cache of the user's subscribed plans and availability, plus two flags, shared by
 * screens and cleared on forced logout.
 */
package com.melvebex.vlive.android.base

import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.plan.Plan
import com.api.model.plan.createListSubscriptionParams
import com.api.request.handler.SubscriptionApiHandler

object UserAvailability {
    var subscribedPlan: List<Plan>? = null
    var availability: List<AvailabilityData>? = null
    var subscriptionOrPurchaseCalled = false
    var fromPlan = false

    /**
     * Requests page 1 with the configured page size, or null when there is no app config. An empty
     * list is stored as null, and the failure callback leaves the cache unchanged.
     */
    suspend fun load(subscriptions: SubscriptionApiHandler, prefManager: PrefManager) = subscriptions.getSubscribedPlans(
        1, prefManager.appConfig?.defaultPageSize, createListSubscriptionParams(Plan()), { subscribedPlan = it.ifEmpty { null } }, {}
    )
}

enum class AvailabilityCheckMode { PLAY, DOWNLOAD }
