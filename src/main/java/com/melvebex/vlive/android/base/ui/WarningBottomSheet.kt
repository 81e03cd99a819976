package com.melvebex.vlive.android.base.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvebex.vlive.android.databinding.DialogWarningBinding

/**
 * A sheet on dialog_warning with a message and its buttons; every button goes to the listener
 * (yes: BUTTON_POSITIVE, no and close: BUTTON_NEGATIVE), which decides what happens next.
 */
class WarningBottomSheet : BottomSheetDialogFragment() {

    private var listener: DialogInterface.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val binding = DialogWarningBinding.inflate(inflater, container, false)
        binding.textTitle.text = args.getString(MESSAGE)
        args.getInt(NO_TEXT).takeIf { it != 0 }?.let { binding.buttonNo.setText(it) }
        args.getInt(YES_TEXT).takeIf { it != 0 }?.let { binding.buttonYes.setText(it) }
        if (args.getBoolean(HIDE_CANCEL_BUTTON)) binding.buttonNo.visibility = View.GONE
        if (args.getBoolean(HIDE_CLOSE_BUTTON)) binding.imageButtonClose.visibility = View.GONE
        binding.buttonYes.setOnClickListener { listener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
        binding.buttonNo.setOnClickListener { listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
        binding.imageButtonClose.setOnClickListener { listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
        return binding.root
    }

    companion object {
        private const val MESSAGE = "message"
        private const val NO_TEXT = "no_text"
        private const val YES_TEXT = "yes_text"
        private const val HIDE_CANCEL_BUTTON = "hide_cancel_button"
        private const val HIDE_CLOSE_BUTTON = "hide_close_button"

        /**
         * [noText] / [yesText]: the buttons' labels (0 keeps the layout's); [persistent]: back and
         * outside taps don't dismiss the sheet, only the listener does. The subscription checks
         * are taken for the callers' call forms; the sheet shows the same for them.
         */
        fun newInstance(
            message: String,
            @StringRes noText: Int,
            @StringRes yesText: Int,
            persistent: Boolean,
            listener: DialogInterface.OnClickListener,
            subscriptionInconsistentCheck: Boolean = false,
            subscriptionResetCheck: Boolean = false,
            hideCancelButton: Boolean = false,
            hideCloseButton: Boolean = false
        ): WarningBottomSheet = WarningBottomSheet().apply {
            this.listener = listener
            isCancelable = !persistent
            arguments = Bundle().apply {
                putString(MESSAGE, message)
                putInt(NO_TEXT, noText)
                putInt(YES_TEXT, yesText)
                putBoolean(HIDE_CANCEL_BUTTON, hideCancelButton)
                putBoolean(HIDE_CLOSE_BUTTON, hideCloseButton)
            }
        }
    }
}
