/*
 * Helper functions the plans fragment uses to show errors, ask its presenter for payment status,
 * and blur the background behind a bottom sheet. Both error helpers do nothing once the fragment
 * is no longer added, so a late callback cannot toast with a missing context.
 */
package com.melvebex.vlive.android.ui.setting.plan

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.ui.setting.plan.mvp.PlanPresenter
import com.melvebex.vlive.android.util.applyBlurDialogBackground
import com.melvebex.vlive.android.util.show

fun onErrorOnMain(apiError: ApiError?, type: String, fragment: PlansFragment) {
    if (!fragment.isAdded) return
    toast(fragment.context, apiError?.reason)
    // Only plan-list failures reveal the no-data text; other request types just show the toast.
    if (type == PlanPresenter.PLAN_LIST) fragment.fragmentPlansBinding.textNoDataFound.show()
}

fun onErrorInScope(error: ApiError, fragment: PlansFragment) {
    if (fragment.isAdded) toast(fragment.context, error.reason)
}

suspend fun showPaymentStatusInBackground(fragment: PlansFragment) {
    fragment.presenter().getPaymentStatus(fragment.referenceId)
}

fun showBottomSheetDialogInBackground(dialog: BottomSheetDialog, fragment: PlansFragment) {
    fragment.activity?.let { applyBlurDialogBackground(dialog, it) }
}
