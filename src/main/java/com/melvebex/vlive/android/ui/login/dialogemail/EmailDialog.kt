/*
 * Collects an email address and passes it on only once it matches Android's email pattern.
 */
package com.melvebex.vlive.android.ui.login.dialogemail

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogEmailBinding

class EmailDialog : DialogFragment() {

    interface FaceBookEmailListener {
        fun onEmailGet(email: String)
    }

    companion object {
        fun newInstance(listener: FaceBookEmailListener) = EmailDialog().apply { this.listener = listener }
    }

    /**
     * Set only by newInstance; when it is null, a valid entry still closes the dialog but reports
     * nothing.
     */
    private var listener: FaceBookEmailListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogEmailBinding.inflate(inflater, container, false).apply {
            buttonSubmit.setOnClickListener {
                val email = editEmail.text.toString().trim()
                // Input is trimmed before the check, so surrounding spaces are accepted. An
                // invalid entry keeps the dialog open with an error on the field, while a valid
                // one dismisses first and then notifies the listener.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    dismissAllowingStateLoss()
                    listener?.onEmailGet(email)
                } else {
                    editEmail.error = getString(R.string.login_invalid_email)
                }
            }
        }.root
}
