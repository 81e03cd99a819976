/*
 * Context extensions that build the price, status and detail texts shared by both plan adapters
 * from string resources.
 */
package com.melvebex.vlive.android.ui.setting.plan.adapter

import android.content.Context
import com.api.model.config.PlanPrice
import com.api.model.payment.Gateway
import com.api.model.plan.Plan
import com.melvebex.core.extensions.format
import com.melvebex.vlive.android.R

/**
 * Uses the first price entry whose plan id matches and returns null when none does. A missing
 * currency becomes empty, a missing amount 0.0 and a missing period 0.
 */
internal fun Context.planPrice(plan: Plan, prices: List<PlanPrice>): String? =
    prices.firstOrNull { it.planid == plan.planid }?.let {
        getString(R.string.plan_price, it.currency.orEmpty(), it.amount ?: 0.0, it.periodDays ?: 0)
    }

/**
 * Returns null when there is no subscription status. With a next billing date it formats the
 * status with that date; otherwise it returns the status name alone.
 */
internal fun Context.planStatus(plan: Plan): String? = plan.subscriptionstatus?.let { status ->
    plan.nextbilling?.let { getString(R.string.plan_status_until, status.name, it.format("dd MMM yyyy")) } ?: status.name
}

/**
 * Builds a trial line only for trial days above 0, and a gateway line naming each gateway whose
 * paymentoption appears in the plan's options. It returns an empty string when neither line
 * exists.
 */
internal fun Context.planDetails(plan: Plan, gateways: List<Gateway>): String {
    val trial = plan.trialperioddays?.takeIf { it > 0 }?.let { getString(R.string.plan_trial_days, it) }
    val names = gateways.filter { it.paymentoption in plan.paymentoptions.orEmpty() }.mapNotNull { it.name }
    val payWith = names.takeIf { it.isNotEmpty() }?.let { getString(R.string.plan_gateways, it.joinToString()) }
    return listOfNotNull(trial, payWith).joinToString("\n")
}
