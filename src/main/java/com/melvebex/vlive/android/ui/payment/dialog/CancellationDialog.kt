/*
 * Shows a dialog where the user picks a cancellation reason from a spinner and may add a comment,
 * then passes the combined text to a listener. The caller builds the dialog through newInstance,
 * which stores the listener and a map of reasons. The map's insertion order becomes the spinner
 * order. onCreateView binds the spinner and checks the input when the user submits.
 */
package com.melvebex.vlive.android.ui.payment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogCancellationBinding
import com.melvebex.vlive.android.util.show

class CancellationDialog : DialogFragment() {

    interface CancellationDialogListener {
        fun onTextGet(comment: String)
    }

    private var listener: CancellationDialogListener? = null
    /**
     * Keys are the spinner labels. A value of exactly "true" makes a comment mandatory for that
     * reason; any other value or null leaves the comment optional.
     */
    private var reasons: Map<String, String?> = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogCancellationBinding.inflate(inflater, container, false).apply {
            val texts = reasons.keys.toList()
            spinnerReason.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, texts).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            buttonClose.setOnClickListener { dismiss() }
            buttonSubmit.setOnClickListener {
                val position = spinnerReason.selectedItemPosition
                val comment = editComment.text.toString().trim()
                val reason = texts.getOrNull(position)
                when {
                    // Index 0 is never accepted, so the first key can never be submitted. An empty
                    // spinner reports position -1 and also lands here, as does any position
                    // outside the list through getOrNull.
                    position <= 0 || reason == null -> textError.showError(R.string.reason_required)
                    reasons[reason] == "true" && comment.isEmpty() -> textError.showError(R.string.reason_comment_required)
                    else -> {
                        // With reason "Other" and comment "late", the listener gets "Other: late".
                        // A comment that is empty after trimming sends the reason alone. The
                        // dialog dismisses only after the listener is called.
                        listener?.onTextGet(if (comment.isEmpty()) reason else "$reason: $comment")
                        dismiss()
                    }
                }
            }
        }.root

    private fun TextView.showError(text: Int) {
        setText(text)
        show()
    }

    companion object {
        fun newInstance(context: CancellationDialogListener, list: MutableMap<String, String?>) = CancellationDialog().apply {
            listener = context
            // The copy keeps later changes to the caller's map from reaching the dialog, and the
            // spinner follows the caller's iteration order.
            reasons = LinkedHashMap(list)
        }
    }
}
