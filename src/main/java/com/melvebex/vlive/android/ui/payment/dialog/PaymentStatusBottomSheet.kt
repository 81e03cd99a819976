/*
 * Bottom sheet that reports the outcome of a payment for a plan. It shows the plan name, a status
 * text chosen from the PaidStatus value, an optional formatted amount and one action button.
 * Everything it shows arrives through newInstance before the view is built. The action button
 * dismisses the sheet and then passes the status to the caller's callback. The close button defers
 * to an optional click listener.
 */
package com.melvebex.vlive.android.ui.payment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.api.model.plan.PaidStatus
import com.api.model.plan.Plan
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogPaymentStatusBinding

class PaymentStatusBottomSheet : BottomSheetDialogFragment() {

    private var listener: DialogInterface.OnClickListener? = null
    /**
     * Must be set through newInstance before onCreateView runs; otherwise reading it in the status
     * switch throws.
     */
    private lateinit var paidStatus: PaidStatus
    private var plan: Plan? = null
    private var onAction: (PaidStatus) -> Unit = { }
    private var amount: Double? = null
    private var currency: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogPaymentStatusBinding.inflate(inflater, container, false).apply {
            textTitle.text = plan?.planname
            textStatus.setText(when (paidStatus) {
                PaidStatus.PAID -> R.string.payment_paid
                PaidStatus.UNPAID -> R.string.payment_unpaid
                PaidStatus.PENDING -> R.string.payment_pending
                PaidStatus.FAILED -> R.string.payment_failed
            })
            // A null amount clears the text. A null currency is passed as an empty string into the
            // formatted resource, together with the amount.
            textAmount.text = amount?.let { getString(R.string.payment_amount, currency.orEmpty(), it) }
            buttonAction.setText(if (paidStatus == PaidStatus.PAID) R.string.payment_continue else R.string.payment_check_again)
            buttonAction.setOnClickListener {
                dismiss()
                onAction(paidStatus)
            }
            // When a listener is set, it receives BUTTON_NEGATIVE and the sheet is not dismissed
            // here. This is because onClick returns Unit, so the elvis branch never runs. Without
            // a listener, the sheet dismisses itself.
            imageButtonClose.setOnClickListener { listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) ?: dismiss() }
        }.root

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            isPurchase: Boolean, listener: DialogInterface.OnClickListener?, cancelable: Boolean, paidStatus: PaidStatus, plan: Plan?,
            title: String?, message: String?, onAction: (PaidStatus) -> Unit, amount: Double?, currency: String?
        ) = PaymentStatusBottomSheet().apply {
            this.listener = listener
            isCancelable = cancelable
            this.paidStatus = paidStatus
            this.plan = plan
            this.onAction = onAction
            this.amount = amount
            this.currency = currency
        }
    }
}
