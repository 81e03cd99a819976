/*
 * Dialog that creates a new subscriber profile from a typed name and a kids checkbox, then reports
 * the outcome to a listener passed to newInstance. The save button checks the trimmed name,
 * disables itself and calls ProfileApiHandler in the fragment's lifecycle scope. Either result
 * closes the dialog before the listener is told.
 */
package com.melvebex.vlive.android.ui.setting.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.api.model.subscriber.Profile
import com.api.request.handler.ProfileApiHandler
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.DialogManageProfileBinding
import dagger.android.support.DaggerDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.launch

class ManageProfileDialog : DaggerDialogFragment() {

    interface ManageProfileListener {
        fun onManageProfileSuccess()
        fun onManageProfileFailed()
    }

    companion object {
        fun newInstance(profile: Profile?, listener: ManageProfileListener) = ManageProfileDialog().apply {
            this.listener = listener
        }
    }

    @Inject lateinit var profileApiHandler: ProfileApiHandler

    /**
     * Set only by newInstance; when it is null the listener calls are skipped.
     */
    private var listener: ManageProfileListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogManageProfileBinding.inflate(inflater, container, false).apply {
            buttonSave.setOnClickListener {
                val name = editProfileName.text.toString().trim()
                // A name made only of spaces trims to empty, so it gets the field error and no
                // request is sent.
                if (name.isEmpty()) {
                    editProfileName.error = getString(R.string.login_profile_name_required)
                    return@setOnClickListener
                }
                // Disabling the button stops repeated taps from sending more requests while this
                // one is pending.
                buttonSave.isEnabled = false
                lifecycleScope.launch {
                    profileApiHandler.createProfile(name, checkKids.isChecked, {
                        // dismissAllowingStateLoss lets the dialog close even if the callback
                        // arrives after the host has saved its state.
                        dismissAllowingStateLoss()
                        listener?.onManageProfileSuccess()
                    }, { error ->
                        toast(context, error.reason)
                        dismissAllowingStateLoss()
                        listener?.onManageProfileFailed()
                    })
                }
            }
        }.root
}
