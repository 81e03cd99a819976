/*
 * Picks button labels for a subscription plan and starts PaymentActivity with the plan serialized
 * as JSON, so the result comes back to the calling fragment.
 */
package com.melvebex.vlive.android.util

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.api.model.plan.Plan
import com.api.model.plan.PlanType
import com.google.gson.Gson
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.payment.PaymentActivity
import java.util.Date

/**
 * One-time plans get the renew label, and every other plan type gets cancel.
 */
fun bindRenew(context: Context, plan: Plan): String =
    context.getString(if (plan.plantype == PlanType.ONE_TIME) R.string.renew else R.string.cancel)

/**
 * A next billing date still in the future picks reactive, while a past or missing date picks
 * renew.
 */
fun bindRenewOrReActive(context: Context, plan: Plan): String =
    context.getString(if (plan.nextbilling?.after(Date()) == true) R.string.reactive else R.string.renew)

/**
 * The plan travels as a Gson JSON string under EXTRA_PLAN and the coupon, possibly null, under
 * EXTRA_COUPON; the result returns to the fragment under requestCode.
 */
@Suppress("UNUSED_PARAMETER")
fun callPaymentActivityForResult(fragment: Fragment, plan: Plan, type: String, requestCode: Int, contentSource: String? = null, couponCode: String? = null) =
    fragment.startActivityForResult(Intent(fragment.requireContext(), PaymentActivity::class.java)
        .putExtra(PaymentActivity.EXTRA_PLAN, Gson().toJson(plan)).putExtra(PaymentActivity.EXTRA_COUPON, couponCode), requestCode)
