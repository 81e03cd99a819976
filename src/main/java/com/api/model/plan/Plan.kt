/*
 * Plan shapes, their status enums, and builders that turn a plan into query-parameter maps.
 */
package com.api.model.plan

import java.util.Date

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
    var nextbilling: Date? = null,
    val gwprovider: String? = null,
    val clientcancancel: String? = null,
    val clientcanreactivate: String? = null
)

enum class PlanType { RECURRING, ONE_TIME }

enum class PlanStatus { ACTIVE, INACTIVE, ONTRIAL, CANCELLED, PENDING }

enum class PaidStatus { PAID, UNPAID, PENDING, FAILED }

/**
 * Adds only the fields that are set, e.g. planid p1 with no type gives {planid=p1}; a type goes in
 * by its enum name.
 */
fun createListPlanParams(plan: Plan): MutableMap<String, String> = mutableMapOf<String, String>().apply {
    plan.planid?.let { put("planid", it) }
    plan.plantype?.let { put("plantype", it.name) }
}

/**
 * Same pattern for subscriptionstatus, e.g. ACTIVE is added as "ACTIVE"; when both fields are null
 * the map is empty.
 */
fun createListSubscriptionParams(plan: Plan): MutableMap<String, String> = mutableMapOf<String, String>().apply {
    plan.planid?.let { put("planid", it) }
    plan.subscriptionstatus?.let { put("subscriptionstatus", it.name) }
}
