// Stand-in for the analytics service the app would report to (none is served here): each event is
// written to the log.
package com.melvebex.vlive.android.tracker

import android.util.Log
import com.api.model.content.Content
import com.api.model.plan.Plan

class Tracker {

    /**
     * Writes one info-level line under the tag Tracker. The line is the event name, a space, then
     * the values joined with ", ", with nulls printed as "null"; for example
     * enableDeviceEvent("d1", true) logs "enableDevice d1, true".
     */
    private fun log(event: String, vararg values: Any?) {
        Log.i("Tracker", "$event ${values.joinToString()}")
    }

    /**
     * Logs the runtime class name of owner, not its declared type, after the screen name.
     */
    fun trackScreen(owner: Any, name: String) = log("screen", name, owner.javaClass.simpleName)

    fun downloadInitiated(content: Content) = log("downloadInitiated", content.objectid, content.title)

    /**
     * The caller's event string is logged as the name. Because packageId has a default but comes
     * before quality, callers that skip it must pass quality by name.
     */
    fun action(event: String, id: String?, title: String?, category: String?, genre: Any?, packageId: String? = null, quality: String) =
        log(event, id, title, category, genre, packageId, quality)

    fun enableDeviceEvent(deviceId: String?, enabled: Boolean) = log("enableDevice", deviceId, enabled)

    /**
     * Only the plan id is logged, or null when no plan is given.
     */
    fun paymentStarted(trialPlan: Boolean, method: String, plan: Plan?, gatewayId: String?) =
        log("paymentStarted", trialPlan, method, plan?.planid, gatewayId)

    fun paymentCompleted(trialPlan: Boolean, planId: String?, availId: String?) = log("paymentCompleted", trialPlan, planId, availId)

    /**
     * Logs the given event with all twenty values in parameter order, nulls included, so each
     * field keeps the same position across calls.
     */
    fun paymentEvents(
        event: String, gatewayId: String?, gatewayName: String?, paymentMode: String?, referenceId: String?,
        contentId: String?, contentTitle: String?, contentType: String?, planType: String?, planStatus: String?,
        planName: String?, availabilityId: String?, planId: String?, planTitle: String?, couponId: String?,
        errorMessage: String?, paymentId: Any?, amount: Any?, discount: String?, currency: String?, nextBilling: String?
    ) = log(event, gatewayId, gatewayName, paymentMode, referenceId, contentId, contentTitle, contentType, planType,
        planStatus, planName, availabilityId, planId, planTitle, couponId, errorMessage, paymentId, amount, discount, currency, nextBilling)
}
