/*
 * Tells the user that a verification link was sent to the given email; pressing OK closes the
 * dialog and finishes the host activity. When the dialog was not opened from an action, it first
 * starts LoginActivity with CLEAR_TASK and NEW_TASK, which clears the current task so the login
 * screen becomes its only activity.
 */
package com.melvebex.vlive.android.ui.register

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogVerificationLinkBinding
import com.melvebex.vlive.android.ui.login.LoginActivity

class VerificationLinkDialog(private val isFromAction: Boolean = false, private val email: String? = null) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogVerificationLinkBinding.inflate(inflater, container, false).apply {
            // A null email is shown as an empty string.
            textMessage.text = getString(R.string.signup_verification_link_sent, email.orEmpty())
            buttonOk.setOnClickListener {
                val activity = requireActivity()
                dismissAllowingStateLoss()
                if (!isFromAction) {
                    activity.startActivity(
                        Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                activity.finish()
            }
        }.root
}
