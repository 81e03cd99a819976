/*
 * Drives the login screen in two steps. The presenter checks the entered id: an existing account
 * unlocks password login, plus OTP login for mobile numbers, while an unknown one opens sign-up.
 * Either login path ends with the presenter delivering profiles. The fragment then asks the user
 * to pick one or goes straight on, and hands completion to LoginActivity.onLoggedIn. The id type
 * and value from the lookup are kept here and reused by both login buttons.
 */
package com.melvebex.vlive.android.ui.login.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.api.model.LookUpType
import com.api.model.subscriber.Profile
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.databinding.FragmentLoginBinding
import com.melvebex.vlive.android.ui.login.LoginActivity
import com.melvebex.vlive.android.ui.login.main.mvp.LoginContract
import com.melvebex.vlive.android.ui.login.otp.VerifyOtpActivity
import com.melvebex.vlive.android.ui.payment.dialog.VerifyOtpDialog
import com.melvebex.vlive.android.ui.profile.chooseprofile.ChooseProfileDialogFragment
import com.melvebex.vlive.android.ui.register.SignUpActivity
import com.melvebex.vlive.android.ui.setting.profile.ManageProfileDialog
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.show
import com.melvebex.vlive.android.util.showViews

class LoginFragment : VLiveFragment<LoginContract.Presenter>(), LoginContract.View,
    ChooseProfileDialogFragment.ProfileListListener, ManageProfileDialog.ManageProfileListener {

    private lateinit var binding: FragmentLoginBinding
    /**
     * Stay NONE and empty until onLookUp reports an existing account; the login and OTP buttons
     * read these rather than the edit field.
     */
    private var lookUpType = LookUpType.NONE
    private var loginId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter's attach calls init, so the click listeners are wired only once this view
        // is attached.
        presenter().attach(this)
    }

    override fun init() {
        binding.buttonContinue.setOnClickListener { presenter().lookUp(binding.editLoginId.text.toString().trim()) }
        binding.buttonLogin.setOnClickListener {
            // The password is sent untrimmed, unlike the login id, so spaces in it count.
            presenter().login(lookUpType, loginId, binding.editPassword.text.toString())
        }
        binding.buttonOtpLogin.setOnClickListener { presenter().sendOtp(loginId) }
    }

    override fun onInvalidId() {
        binding.editLoginId.error = getString(R.string.login_invalid_id)
    }

    override fun onLookUp(type: LookUpType, id: String, exists: Boolean) {
        if (exists) {
            lookUpType = type
            loginId = id
            // The id field is locked so the stored loginId cannot drift from what the user sees.
            binding.editLoginId.isEnabled = false
            binding.buttonContinue.hide()
            showViews(binding.editPassword, binding.buttonLogin)
            // Only mobile ids get the OTP option; email accounts log in by password alone.
            if (type == LookUpType.MOBILE) binding.buttonOtpLogin.show()
        } else {
            // is_from_action is true only when the host is a LoginActivity started with
            // has_pre_login.
            startActivity(
                Intent(requireContext(), SignUpActivity::class.java).putExtra("look_up_type", type).putExtra("look_up_data", id)
                    .putExtra("is_from_action", (activity as? LoginActivity)?.hasPreLogin() == true)
            )
        }
    }

    override fun onOtpSent(mobileNo: String) {
        // Resend calls sendOtp again, and its success lands here a second time; the tag check
        // keeps the open sheet instead of stacking another.
        if (childFragmentManager.findFragmentByTag(OTP_SHEET) != null) return
        // A completed code goes to loginWithOtp with the same number; OTP_LENGTH is shared with
        // VerifyOtpActivity.
        VerifyOtpDialog.newInstance(
            { otp -> presenter().loginWithOtp(mobileNo, otp) }, VerifyOtpActivity.OTP_LENGTH, { presenter().sendOtp(mobileNo) },
            true
        ).show(childFragmentManager, OTP_SHEET)
    }

    override fun bindProfiles(profiles: List<Profile>) {
        // Goes straight on when there is exactly one profile or the feature is off. For example,
        // three profiles with the feature on show the chooser, and zero profiles do too.
        if (profiles.size != 1 && presenter().hasMultiProfiles()) {
            ChooseProfileDialogFragment.newInstance(profiles, this).apply {
                // Not cancelable, so the user cannot dismiss it without choosing.
                isCancelable = false
            }.show(childFragmentManager, "ChooseProfile")
        } else {
            onProfileSelected()
        }
    }

    override fun onError(error: ApiError) = toast(context, error.reason)

    /**
     * Does nothing if the host is not a LoginActivity.
     */
    override fun onProfileSelected() {
        (activity as? LoginActivity)?.onLoggedIn()
    }

    override fun onManageProfile() {
        // Passes null as the first argument; the result comes back through the two callbacks
        // below.
        ManageProfileDialog.newInstance(null, this).show(childFragmentManager, "ManageProfile")
    }

    /**
     * Reloads the list, which returns to bindProfiles and may show the chooser again.
     */
    override fun onManageProfileSuccess() = presenter().getProfileList()

    /**
     * A failed edit still lets login complete.
     */
    override fun onManageProfileFailed() = onProfileSelected()

    private companion object {
        const val OTP_SHEET = "VerifyOtp"
    }
}
