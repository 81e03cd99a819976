package com.api.model.plan

import java.util.Date

/** A plan of the catalogue, or (with [subscriptionstatus] set) one the user is subscribed to. */
class Plan(
    val planid: String? = null,
    var planname: String? = null,
    val plantype: PlanType? = null,
    var picture: String? = null,
    var paymentoptions: List<String>? = null,
    val availabilityset: List<String>? = null,
    val trialperioddays: Int? = null,
    val couponid: String? = null,
    var planStatus: PlanStatus? = null,
    val subscriptionstatus: PlanStatus? = null,
    /** ISO-8601 in JSON. */
    var nextbilling: Date? = null,
    val gwprovider: String? = null,
    /** "YES" or "NO". */
    val clientcancancel: String? = null,
    /** "YES" or "NO". */
    val clientcanreactivate: String? = null
)

enum class PlanType {
    RECURRING, ONE_TIME
}

enum class PlanStatus {
    ACTIVE, INACTIVE, ONTRIAL, CANCELLED, PENDING
}

enum class PaidStatus {
    PAID, UNPAID, PENDING, FAILED
}

/** Query parameters selecting plans like [plan]: its planid and plantype when set. */
fun createListPlanParams(plan: Plan): MutableMap<String, String> = mutableMapOf<String, String>().apply {
    plan.planid?.let { put("planid", it) }
    plan.plantype?.let { put("plantype", it.name) }
}

/** Query parameters selecting subscriptions like [plan]: its planid and subscriptionstatus when set. */
fun createListSubscriptionParams(plan: Plan): MutableMap<String, String> = mutableMapOf<String, String>().apply {
    plan.planid?.let { put("planid", it) }
    plan.subscriptionstatus?.let { put("subscriptionstatus", it.name) }
}
