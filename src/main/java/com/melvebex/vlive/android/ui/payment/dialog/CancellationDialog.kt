package com.melvebex.vlive.android.ui.payment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogCancellationBinding
import com.melvebex.vlive.android.util.show

class CancellationDialog : DialogFragment() {

    interface CancellationDialogListener {
        fun onTextGet(comment: String)
    }

    private var listener: CancellationDialogListener? = null
    private var reasons: Map<String, String?> = emptyMap()
    private lateinit var binding: DialogCancellationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogCancellationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val texts = reasons.keys.toList()
        binding.spinnerReason.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, texts).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.buttonClose.setOnClickListener { dismiss() }
        binding.buttonSubmit.setOnClickListener {
            val position = binding.spinnerReason.selectedItemPosition
            val comment = binding.editComment.text.toString().trim()
            val reason = texts.getOrNull(position)
            when {
                position <= 0 || reason == null -> showError(R.string.reason_required)
                reasons[reason] == "true" && comment.isEmpty() -> showError(R.string.reason_comment_required)
                else -> {
                    listener?.onTextGet(if (comment.isEmpty()) reason else "$reason: $comment")
                    dismiss()
                }
            }
        }
    }

    private fun showError(text: Int) {
        binding.textError.setText(text)
        binding.textError.show()
    }

    companion object {
        fun newInstance(context: CancellationDialogListener, list: MutableMap<String, String?>) =
            CancellationDialog().apply {
                listener = context
                reasons = LinkedHashMap(list)
            }
    }
}
