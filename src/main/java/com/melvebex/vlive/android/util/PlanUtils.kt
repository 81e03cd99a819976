package com.melvebex.vlive.android.util

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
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

/**
 * "By continuing you agree to the Terms of use and the Privacy policy.", linked to [termsUrl]
 * and [privacyUrl] (the privacy part left out with [privacyHide]), then the automatic renewal
 * ([autoTopUp]) and billing ([billing]) notices. [owner] is a Context or a Fragment.
 */
fun createAgreementString(
    owner: Any,
    privacyUrl: String?,
    termsUrl: String?,
    privacyHide: Boolean = false,
    autoTopUp: Boolean = false,
    billing: Boolean = false
): CharSequence {
    val context = if (owner is Fragment) owner.requireContext() else owner as Context
    val text = SpannableStringBuilder(context.getString(R.string.agreement_prefix))
    text.appendLink(context.getString(R.string.terms_of_use), termsUrl)
    if (!privacyHide) {
        text.append(context.getString(R.string.agreement_and))
        text.appendLink(context.getString(R.string.privacy_policy), privacyUrl)
    }
    text.append(".")
    if (autoTopUp) text.append(context.getString(R.string.agreement_auto_renew))
    if (billing) text.append(context.getString(R.string.agreement_billing))
    return text
}

private fun SpannableStringBuilder.appendLink(label: String, url: String?) {
    val start = length
    append(label)
    if (url != null) setSpan(URLSpan(url), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
