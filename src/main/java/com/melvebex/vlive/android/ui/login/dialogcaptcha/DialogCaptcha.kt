/*
 * Shows a captcha image decoded from the base64 payload and hands the trimmed entry, together with
 * this dialog, to the listener, which decides when to dismiss it. Asking for another captcha
 * dismisses the dialog first and then asks the listener to resend.
 */
package com.melvebex.vlive.android.ui.login.dialogcaptcha

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.api.model.Captcha
import com.melvebex.vlive.android.databinding.DialogCaptchaBinding
import com.melvebex.vlive.android.util.base64toBitmap

class DialogCaptcha : DialogFragment() {

    interface CaptchaListener {
        fun onTextGet(textCharacter: String, dialog: Dialog?)
        fun resendCaptcha()
    }

    companion object {
        fun newInstance(listener: CaptchaListener, captcha: Captcha?) = DialogCaptcha().apply {
            this.listener = listener
            this.captcha = captcha
        }
    }

    /**
     * Set only through newInstance. When the listener is null the safe calls below skip the
     * callbacks, and when captcha or its payload is null the image is left empty.
     */
    private var listener: CaptchaListener? = null
    private var captcha: Captcha? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogCaptchaBinding.inflate(inflater, container, false).apply {
            imageCaptcha.setImageBitmap(captcha?.payload?.base64toBitmap())
            buttonSubmit.setOnClickListener { listener?.onTextGet(editCaptcha.text.toString().trim(), dialog) }
            textAnotherCaptcha.setOnClickListener {
                dismissAllowingStateLoss()
                listener?.resendCaptcha()
            }
        }.root
}
