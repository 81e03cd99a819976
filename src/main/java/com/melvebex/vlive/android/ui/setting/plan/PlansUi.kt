package com.melvebex.vlive.android.ui.setting.plan

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.ui.setting.plan.mvp.PlanPresenter
import com.melvebex.vlive.android.util.applyBlurDialogBackground
import com.melvebex.vlive.android.util.show

/*
 * Parts of PlansFragment's work that it calls as plain functions: they reach only its public
 * members.
 */

/** Shows [apiError]'s reason; when the plan list failed, the "no data" text shows too. Main thread. */
fun onErrorOnMain(apiError: ApiError?, type: String, fragment: PlansFragment) {
    if (!fragment.isAdded) return
    toast(fragment.context, apiError?.reason)
    if (type == PlanPresenter.PLAN_LIST) fragment.fragmentPlansBinding.textNoDataFound.show()
}

/** Shows [error]'s reason while the screen is there. */
fun onErrorInScope(error: ApiError, fragment: PlansFragment) {
    if (fragment.isAdded) toast(fragment.context, error.reason)
}

/** Asks the server for the status of the payment the screen started ([PlansFragment.referenceId]). */
suspend fun showPaymentStatusInBackground(fragment: PlansFragment) {
    fragment.presenter().getPaymentStatus(fragment.referenceId)
}

/** Dims what lies behind [dialog]. */
fun showBottomSheetDialogInBackground(dialog: BottomSheetDialog, fragment: PlansFragment) {
    fragment.activity?.let { applyBlurDialogBackground(dialog, it) }
}
