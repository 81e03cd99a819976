/*
 * Shows a non-cancelable bottom sheet that collects a one-time code of a set length and hands it
 * to a caller callback once Verify sees exactly that many characters. The companion factory stores
 * callbacks and settings in plain fields through init. onCreateView inflates the binding, and
 * onViewCreated then wires the close and verify buttons, the label text and the optional resend
 * countdown. The timer switches between two view groups: one shows the remaining seconds while it
 * counts, the other is shown when it finishes.
 */
package com.melvebex.vlive.android.ui.payment.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogVerifyOtpBinding
import com.melvebex.vlive.android.util.applyBlurDialogBackground
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerifyOtpDialog : BottomSheetDialogFragment() {

    private lateinit var dialogVerifyOtpBinding: DialogVerifyOtpBinding
    private var otpVerifyListener: ((String) -> Unit)? = null
    /**
     * Defaults to 4, but onViewCreated force-unwraps it, so passing null to newInstance throws
     * there.
     */
    private var otpCount: Int? = 4
    private var enableResend: Boolean? = false
    private var resendOtp: ((Boolean) -> Unit)? = null
    private var dialogListener: ((Dialog) -> Unit)? = null
    private var title: String? = null

    /**
     * Counts down 60 seconds in one-second ticks; calling start() again from Resend restarts it at
     * 60. Both callbacks swallow any exception, such as reading the lateinit binding before it is
     * set.
     */
    private val countDownTimer = object :
        CountDownTimer(60000L, 1000L) { //= 60 seconds
        override fun onTick(millisUntilFinished: Long) {
            try {
                dialogVerifyOtpBinding.groupNotReceivedOtp.visibility = View.GONE
                dialogVerifyOtpBinding.groupReceivedOtp.visibility = View.VISIBLE
                // For example, 42,300 ms left truncates to 42 seconds and formats as "42"; the
                // "##" pattern adds no leading zero, so 5 seconds shows "5".
                val duration = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                dialogVerifyOtpBinding.textViewDuration.text =
                    getString(
                        R.string.timer_duration,
                        DecimalFormat("##").format(duration)
                    )
            } catch (e: Exception) {
                //do nothing
            }
        }

        override fun onFinish() {
            try {
                dialogVerifyOtpBinding.groupNotReceivedOtp.visibility = View.VISIBLE
                dialogVerifyOtpBinding.groupReceivedOtp.visibility = View.GONE
            } catch (e: Exception) {
                //do nothing
            }
        }
    }

    companion object {

        /**
         * Resend is off by default, so callers get the countdown only by passing enableResend =
         * true.
         */
        fun newInstance(
            listener: (String) -> Unit,
            otpCount: Int?,
            resendOtp: ((Boolean) -> Unit)? = null,
            enableResend: Boolean? = false,
            title: String? = null,
            dialogListener: ((Dialog) -> Unit)? = null
        ): VerifyOtpDialog {

            val fragment = VerifyOtpDialog()
            fragment.init(listener, otpCount, resendOtp, enableResend, title, dialogListener)
            return fragment
        }

    }

    private fun init(
        listener: (String) -> Unit,
        otpCount: Int?,
        resendOtp: ((Boolean) -> Unit)?,
        enableResend: Boolean?,
        title: String?,
        dialogListener: ((Dialog) -> Unit)?,
    ) {
        this.otpVerifyListener = listener
        this.otpCount = otpCount
        this.resendOtp = resendOtp
        this.enableResend = enableResend
        this.title = title
        this.dialogListener = dialogListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialogVerifyOtpBinding = DialogVerifyOtpBinding.inflate(inflater, container, false)
        return dialogVerifyOtpBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the blur to this dialog from an IO-dispatcher coroutine, using the hosting
        // activity.
        CoroutineScope(Dispatchers.IO).launch {
            dialog?.run {
                applyBlurDialogBackground(this, requireActivity())
            }
        }
        // Back presses and outside taps do not close the sheet; only the close button or a
        // successful verify dismisses it.
        isCancelable = false
        dialogVerifyOtpBinding.also {

            it.imageButtonClose.setOnClickListener {
                countDownTimer.cancel()
                dialog?.dismiss()
            }

            it.otpView.setItemCount(otpCount!!)
            // Any count other than 6 gets the 4-digit prompt, and a non-empty title replaces
            // either prompt.
            if (otpCount != 6) {
                it.labelDescription.text = if (!title.isNullOrEmpty()) {
                    title
                } else
                    context?.getString(R.string.please_enter_4_digit_otp_sent_to_your_mobile_number)
            } else {
                it.labelDescription.text = if(!title.isNullOrEmpty()) {
                    title
                }
                else
                    context?.getString(R.string.please_enter_6_digit_otp_sent_to_your_mobile_number)
            }
            it.buttonVerify.setOnClickListener {

                // Text shorter or longer than otpCount, or null text, shows the invalid-length
                // toast and keeps the dialog open.
                if (dialogVerifyOtpBinding.otpView.text?.length == otpCount) {
                    val text = dialogVerifyOtpBinding.otpView.text?.toString()
                    text?.let {
                        countDownTimer.cancel()
                        otpVerifyListener?.invoke(it)
                        // dialogListener receives the dialog before it is dismissed.
                        dialogListener?.invoke(dialog!!)
                        dialog!!.dismiss()
                    }
                } else {
                    toast(
                        context, getString(R.string.error_invalid_otp_length)
                    )
                }

            }

            // Throws if enableResend is null; when false the timer never starts and Resend gets no
            // click handler.
            if (enableResend!!) {
                countDownTimer.start()
                it.textViewResend.setOnClickListener {
                    resendOtp?.invoke(true)
                    countDownTimer.start()
                }
            }
        }
    }
}
