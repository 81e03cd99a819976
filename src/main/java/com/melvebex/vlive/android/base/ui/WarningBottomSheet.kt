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

    private lateinit var binding: DialogWarningBinding
    private var message: String? = null
    private var yesText = 0
    private var noText = 0
    private var showClose = true
    private var listener: DialogInterface.OnClickListener? = null
    private var hideCancelButton = false
    private var closeWithListener = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textTitle.text = message
        if (yesText == 0) binding.buttonYes.hide() else binding.buttonYes.setText(yesText)
        if (hideCancelButton || noText == 0) binding.buttonNo.hide() else binding.buttonNo.setText(noText)
        if (!showClose) binding.imageButtonClose.hide()
        binding.buttonYes.setOnClickListener { listener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
        binding.buttonNo.setOnClickListener { listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
        binding.imageButtonClose.setOnClickListener {
            if (closeWithListener) listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) else dismiss()
        }
    }

    companion object {
        fun newInstance(
            message: String,
            @StringRes yesText: Int,
            @StringRes noText: Int,
            showClose: Boolean,
            listener: DialogInterface.OnClickListener,
            subscriptionInconsistentCheck: Boolean,
            subscriptionResetCheck: Boolean,
            hideCancelButton: Boolean,
            closeWithListener: Boolean = true
        ) = WarningBottomSheet().apply {
            this.message = message
            this.yesText = yesText
            this.noText = noText
            this.showClose = showClose
            this.listener = listener
            this.hideCancelButton = hideCancelButton
            this.closeWithListener = closeWithListener
            isCancelable = !(subscriptionInconsistentCheck || subscriptionResetCheck)
        }
    }
}
