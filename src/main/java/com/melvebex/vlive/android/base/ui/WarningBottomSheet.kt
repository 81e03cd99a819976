/*
 * A bottom sheet that asks a yes/no question through a DialogInterface.OnClickListener.
 * newInstance stores a binding lambda, which onCreateView applies to the inflated layout, and a
 * cancel action, which onCancel runs. Neither button dismisses the sheet itself, so the listener
 * must dismiss it.
 */
package com.melvebex.vlive.android.base.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvebex.vlive.android.databinding.DialogWarningBinding
import com.melvebex.vlive.android.util.hide

class WarningBottomSheet : BottomSheetDialogFragment() {

    /**
     * Starts as a no-op and is replaced by newInstance.
     */
    private var bind: DialogWarningBinding.() -> Unit = {}

    private var cancel = {}

    override fun onCancel(dialog: DialogInterface) = cancel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogWarningBinding.inflate(inflater, container, false).apply(bind).root

    companion object {
        fun newInstance(
            message: String, @StringRes yesText: Int, @StringRes noText: Int, showClose: Boolean, listener: DialogInterface.OnClickListener,
            subscriptionInconsistentCheck: Boolean, subscriptionResetCheck: Boolean, hideCancelButton: Boolean, closeWithListener: Boolean = true
        ) = WarningBottomSheet().apply {
            // Sheets opened for either subscription check cannot be dismissed by the back button
            // or an outside tap.
            isCancelable = !(subscriptionInconsistentCheck || subscriptionResetCheck)
            // When closeWithListener is set, a cancel is reported as BUTTON_NEGATIVE. Otherwise
            // cancelling only closes the sheet.
            if (closeWithListener) cancel = { listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
            // A text resource of 0 hides that button, and hideCancelButton also hides the no
            // button.
            bind = {
                textTitle.text = message
                if (yesText == 0) buttonYes.hide() else buttonYes.setText(yesText)
                if (hideCancelButton || noText == 0) buttonNo.hide() else buttonNo.setText(noText)
                if (!showClose) imageButtonClose.hide()
                buttonYes.setOnClickListener { listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
                buttonNo.setOnClickListener { listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
                imageButtonClose.setOnClickListener {
                    // Close either reports BUTTON_NEGATIVE and leaves dismissal to the listener,
                    // or dismisses directly.
                    if (closeWithListener) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) else dismiss()
                }
            }
        }
    }
}
