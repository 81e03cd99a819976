/*
 * Shows a bottom-sheet login dialog that offers Google, Facebook and email/password sign-in, shown
 * or hidden according to the feature flags in the config. Social results go through the presenter.
 * The presenter's callbacks then either deliver profiles to the listener, ask for an e-mail
 * through EmailDialog, or request a captcha that DialogCaptcha shows. The e-mail, token, captcha
 * reference id, sign-up flag and captchaLoginType are fields shared across these callbacks. This
 * lets a captcha answer repeat the same social login with the data gathered earlier. onViewCreated
 * attaches the presenter, and init wires the buttons and the Facebook callback.
 */
package com.melvebex.vlive.android.ui.profile.login

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.api.model.Captcha
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.isNotNull
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.ui.VliveBottomSheetDialog
import com.melvebex.vlive.android.base.widget.SafeClickListener
import com.melvebex.vlive.android.databinding.DialogLoginBinding
import com.melvebex.vlive.android.ui.login.dialogcaptcha.DialogCaptcha
import com.melvebex.vlive.android.ui.login.dialogemail.EmailDialog
import com.melvebex.vlive.android.ui.profile.login.mvp.LoginDialogContract

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.melvebex.social.FacebookLoginContract
import org.melvebex.social.GoogleSignInContract

class LoginDialogBottomSheet : VliveBottomSheetDialog<LoginDialogContract.Presenter>(), LoginDialogContract.View,
    EmailDialog.FaceBookEmailListener, DialogCaptcha.CaptchaListener {

    companion object {

        /**
         * The listener is set only when non-null; otherwise every call to loginDialogListener
         * below is skipped.
         */
        fun newInstance(listener: LoginDialogListener?): LoginDialogBottomSheet {
            return LoginDialogBottomSheet().apply {
                listener?.run {
                    setLoginDialogListener(this)
                }
            }
        }

    }
    private lateinit var dialogLoginBinding: DialogLoginBinding
    private var loginDialogListener: LoginDialogListener? = null
    /**
     * Holds the e-mail from the Google result, so a captcha retry can send it again together with
     * googleToken.
     */
    private var emailId: String? = null
    /**
     * Holds the e-mail typed into EmailDialog, which selects the Facebook retry that includes an
     * e-mail.
     */
    private var fbemailId: String? = null
    private var googleToken: String? = null
    /**
     * Holds the captcha dialog passed into onTextGet, so onSocialLoginSuccess or the 6003 branch
     * can close it.
     */
    private var dialogCaptcha: Dialog? = null
    /**
     * Holds the reference id of the most recent captcha; it is sent back with the typed answer.
     */
    private var referenceId: String? =null
    /**
     * Starts false and becomes true only in the 6001 branch; after that, every captcha retry
     * passes true.
     */
    private var socialSignup: Boolean = false

    /**
     * Lazy, because requireContext throws until the fragment is attached, which is not yet the
     * case while fields are being initialised.
     */
    private val googleSignInContract by lazy {
        GoogleSignInContract(requireContext())
    }

    private val facebookLoginContract by lazy {
        FacebookLoginContract()
    }

    /**
     * loginType is what the listener receives on success; captchaLoginType decides which presenter
     * login onTextGet repeats.
     */
    private var loginType: LoginType = LoginType.NONE
    private var captchaLoginType:LoginType=LoginType.NONE
    /**
     * Runs on the main dispatcher, so presenter callbacks that may arrive on other threads update
     * views on the UI thread.
     */
    private var coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main)
    private var onClickListener: SafeClickListener =
        SafeClickListener { view ->
            when (view?.id) {
                R.id.btnGoogleSignIn -> {
                    loginType = LoginType.GOOGLE
                    googleSignInContract.startSignIn(this)
                }
                R.id.btnFbSignIn -> {
                    loginType = LoginType.FACEBOOK
                    captchaLoginType=LoginType.FACEBOOK
                    facebookLoginContract.startSignIn(this)
                }
                // Email/password login is handed to the listener with null profiles, and this
                // dialog simply closes.
                R.id.btnLogin -> {
                    try {
                        loginType = LoginType.EMAIL_PASSWORD
                        loginDialogListener?.onLoginActionDone(null, loginType)
                        dialog?.dismiss()
                    } catch (e: IllegalStateException) {

                    }
                }
                R.id.imageButtonClose -> {
                    // cancel rather than dismiss, so that onCancel runs and the listener receives
                    // onLoginActionCancelled.
                    dialog?.cancel()
                }
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialogLoginBinding = DialogLoginBinding.inflate(inflater, container, false)
        return dialogLoginBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter().attach(this)
    }

    override fun onCancel(dialog: DialogInterface) {
        loginDialogListener?.onLoginActionCancelled()
        super.onCancel(dialog)
    }

    /**
     * Example: with gLoginEnabled true and fLoginEnabled false, the Google button shows with 200
     * px of top padding and the Facebook button is gone. With a null config, both buttons are
     * gone, but the "or" divider stays visible because null == false is false.
     */
    override fun init(config: Config?) {
        dialogLoginBinding.apply {
            btnGoogleSignIn?.visibility =
                if (config?.featureEnabled?.gLoginEnabled == true) View.VISIBLE else View.GONE
            btnFbSignIn?.visibility = if (config?.featureEnabled?.fLoginEnabled == true) View.VISIBLE else View.GONE
            if (config?.featureEnabled?.fLoginEnabled == false) {
                btnGoogleSignIn?.setPadding(0, 200, 0, 0)
            }
            if (config?.featureEnabled?.gLoginEnabled == false && config?.featureEnabled?.fLoginEnabled == false) {
                viewOrDividerStart.visibility = View.INVISIBLE
                textOrView.visibility = View.INVISIBLE
                viewOrDividerEnd?.visibility = View.INVISIBLE
            }
            btnFbSignIn?.setOnClickListener(onClickListener)
            btnGoogleSignIn?.setOnClickListener(onClickListener)
            btnLogin?.setOnClickListener(onClickListener)
            imageButtonClose?.setOnClickListener(onClickListener)
        }
        // Only the case where no e-mail is needed logs in from here; the other case does nothing
        // in this callback.
        facebookLoginContract.register { shouldGetEmail ->
            if (!shouldGetEmail) {
                captchaLoginType=LoginType.FACEBOOK
                presenter().loginWithFacebook(socialSignup = false)
            }
        }
    }

        override fun showProgress() {
            coroutineScope.launch {
                com.melvebex.vlive.android.ui.load.showProgress(loadDialog)
            }
        }

        override fun dismissProgress() {
            coroutineScope.launch {
                com.melvebex.vlive.android.ui.load.dismissProgress(loadDialog)
            }
        }

        /**
         * Closes any captcha dialog that is still open, then fetches the profile on the IO
         * dispatcher; the result arrives in bindProfiles.
         */
        override fun onSocialLoginSuccess() {
            if(dialogCaptcha.isNotNull()){
                dialogCaptcha?.dismiss()
            }
            coroutineScope.launch(Dispatchers.IO) {
                presenter().fetchProfile()
            }
        }

        /**
         * Any other code shows its reason as a toast, or shows nothing if the error has no reason.
         */
        override fun socialLoginError(type: String, apiError: ApiError) {
            // 6003: the social account gave no e-mail, so ask the user for one
            if (apiError.code==6003) {
                if(dialogCaptcha.isNotNull()){
                    dialogCaptcha?.dismiss()
                }
                val emailDialog = EmailDialog.newInstance(this)
                try {
                    val transaction = parentFragmentManager.beginTransaction()
                    transaction.add(emailDialog, null)
                    transaction.commitAllowingStateLoss()
                } catch (e: IllegalStateException) {

                }

            // 6001: sign-up needs a captcha
            }else if (apiError.code==6001) {
                // Marks later attempts as sign-ups and asks for a fresh captcha, which arrives in
                // onCaptchaReceived.
                socialSignup=true
                resendCaptcha()

            }
            else if (apiError.reason.isNotNull()) {
                requireContext().toast(apiError.reason)
            }
        }

        /**
         * Reports the profiles together with the loginType set when the login began, then closes
         * the sheet.
         */
        override suspend fun bindProfiles(data: List<Profile>) {
            coroutineScope.launch {
                try {
                    loginDialogListener?.onLoginActionDone(data, loginType)
                    dismiss()
                } catch (e: IllegalStateException) {

                }
            }

        }

        override suspend fun error(e: ApiError) {
            coroutineScope.launch {
                // The four captcha error codes map to string resources; any other code falls back
                // to the server's reason.
                when(e.code) {
                    7330 ->{
                        context.toast(getString(R.string.captcha_limit_reached))
                    }
                    7301 ->{
                        context.toast(getString(R.string.cannot_create_captcha))
                    }
                    7302 ->{
                        context.toast(getString(R.string.invalid_captcha_details))
                    }
                    7303 ->{
                        context.toast(getString(R.string.entered_invalid_captcha))
                    }else -> {
                        if (e.isNotNull() && e.reason.isNotNull()) {
                        context.toast(e.reason)
                        }
                    }
                }
            }
        }

        override fun onCaptchaReceived(captcha: Captcha?) {
            try {
                // The reference id is stored before the dialog is shown, because the answer given
                // in that dialog must be paired with it.
                referenceId=captcha?.referenceid
                DialogCaptcha.newInstance(this,captcha).show(parentFragmentManager, null)
            } catch (e: IllegalStateException) {

            }


        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // The Facebook contract sees every result first; the Google handler then reacts only
            // to its own sign-in.
            facebookLoginContract.onActivityResult(requestCode, resultCode, data)
            super.onActivityResult(requestCode, resultCode, data)
            googleSignInContract.handle(
                requestCode,
                data,
                { email, token ->
                    captchaLoginType=LoginType.GOOGLE
                    // The token and e-mail are kept so that a later captcha answer can repeat this
                    // Google login.
                    googleToken=token
                    emailId=email
                    presenter().loginWithGoogle(email, token, socialSignup = false)
                }
            )
        }


        override fun onEmailGet(email: String) {
            captchaLoginType=LoginType.FACEBOOK
            fbemailId=email
            // This Facebook login includes the e-mail the user entered; if a captcha follows,
            // fbemailId selects the e-mail variant in onTextGet.
            presenter().loginWithFacebook(email, socialSignup = false)
        }

        override fun onTextGet(textCharacter: String, dialog: Dialog?) {
            // Empty answers are ignored. When captchaLoginType is still NONE, no login is made.
            // The Google branch relies on emailId and googleToken having been set in
            // onActivityResult.
            if (textCharacter.length>0){
                dialogCaptcha=dialog
                if(captchaLoginType==LoginType.FACEBOOK && fbemailId.isNotNull()) {
                    presenter().loginWithFacebook(fbemailId!!,textCharacter,referenceId,socialSignup)
                }
                else if(captchaLoginType==LoginType.FACEBOOK) {
                    presenter().loginWithFacebook(textCharacter,referenceId,socialSignup)

                }
                else if(captchaLoginType==LoginType.GOOGLE) {
                    presenter().loginWithGoogle(emailId!!,googleToken!!,textCharacter,referenceId,socialSignup)

                }
            }
        }

        override fun resendCaptcha() {
            // Launched in lifecycleScope, so the captcha request is tied to the fragment's
            // lifecycle.
            lifecycleScope.launch {
                presenter().getCaptcha()
            }

        }



        /**
         * Returns this so it can be chained, as newInstance does.
         */
        fun setLoginDialogListener(listener: LoginDialogListener): LoginDialogBottomSheet {
            this.loginDialogListener = listener
            return this
        }

        /**
         * Receives onLoginActionCancelled when the sheet is cancelled. Receives onLoginActionDone
         * with profiles after a social login, or with null for the email/password choice.
         */
        interface LoginDialogListener {

            fun onLoginActionCancelled()
            fun onLoginActionDone(profiles: List<Profile>?, loginType: LoginType)

        }


    }
