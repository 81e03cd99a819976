/*
 * Lets the user switch profiles by showing one button per profile, plus an add-profile button that
 * closes the dialog and calls the listener's onManageProfile. Picking a profile calls the switch
 * API and, on success, stores the new session token, refresh token and expiry, updates the stored
 * subscriber profile, closes the dialog and then calls onProfileSelected.
 */
package com.melvebex.vlive.android.ui.profile.chooseprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.jwt
import com.api.model.subscriber.Profile
import com.api.request.handler.ProfileApiHandler
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.databinding.DialogChooseProfileBinding
import dagger.android.support.DaggerDialogFragment
import javax.inject.Inject

class ChooseProfileDialogFragment : DaggerDialogFragment() {

    interface ProfileListListener {
        fun onProfileSelected()
        fun onManageProfile()
    }

    companion object {
        /**
         * Profiles and listener are kept in fields, not in the arguments bundle; a null list
         * yields no profile buttons.
         */
        fun newInstance(list: List<Profile>?, profileListListener: ProfileListListener) = ChooseProfileDialogFragment().apply {
            profiles = list.orEmpty()
            listener = profileListListener
        }
    }

    @Inject lateinit var profileApiHandler: ProfileApiHandler

    @Inject lateinit var prefManager: PrefManager

    @Inject lateinit var appDatabase: AppDatabase

    private var profiles: List<Profile> = emptyList()
    private var listener: ProfileListListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogChooseProfileBinding.inflate(inflater, container, false).apply {
            profiles.forEach { profile ->
                layoutProfiles.addView(Button(requireContext()).apply {
                    text = profile.profileName
                    setOnClickListener { switchTo(profile) }
                })
            }
            buttonAddProfile.setOnClickListener {
                // dismissAllowingStateLoss lets the dismissal go through even after the host has
                // saved its state.
                dismissAllowingStateLoss()
                listener?.onManageProfile()
            }
        }.root

    private fun switchTo(profile: Profile) {
        // On failure only a toast with the error reason is shown, and the dialog stays open.
        profileApiHandler.switchProfile(profile, null, { success ->
            prefManager.sessionJWT = success?.value
            prefManager.refreshToken = success?.refreshtoken
            // The expiry falls back to 0 when the token, its decoded form or its expiry is
            // missing.
            prefManager.sessionExpiry = success?.value.jwt()?.expiresAt?.time ?: 0
            appDatabase.updateSubscriberProfileInfo(profile)
            dismissAllowingStateLoss()
            listener?.onProfileSelected()
        }, { error -> toast(context, error.reason) })
    }
}
