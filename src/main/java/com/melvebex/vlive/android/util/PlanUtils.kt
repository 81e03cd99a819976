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
 * The action an ACTIVE subscription offers: "Renew" (R.string.renew) for a plan that does not
 * renew itself (ONE_TIME), else "Cancel" (R.string.cancel).
 */
fun bindRenew(context: Context, plan: Plan): String =
    context.getString(if (plan.plantype == PlanType.ONE_TIME) R.string.renew else R.string.cancel)

/**
 * The action a CANCELLED subscription offers: "Reactivate" (R.string.reactive) while its paid
 * period lasts, else "Renew" (R.string.renew).
 */
fun bindRenewOrReActive(context: Context, plan: Plan): String =
    context.getString(if (plan.nextbilling?.after(Date()) == true) R.string.reactive else R.string.renew)

/**
 * Opens the payment screen for [plan] from [fragment]; the result comes back to the fragment's
 * onActivityResult with [requestCode] (RESULT_OK once the server says it is paid).
 */
fun callPaymentActivityForResult(
    fragment: Fragment,
    plan: Plan,
    type: String,
    requestCode: Int,
    contentSource: String? = null,
    couponCode: String? = null
) {
    val intent = Intent(fragment.requireContext(), PaymentActivity::class.java)
        .putExtra(PaymentActivity.EXTRA_PLAN, Gson().toJson(plan))
        .putExtra(PaymentActivity.EXTRA_TYPE, type)
        .putExtra(PaymentActivity.EXTRA_SOURCE, contentSource)
        .putExtra(PaymentActivity.EXTRA_COUPON, couponCode)
    fragment.startActivityForResult(intent, requestCode)
}
