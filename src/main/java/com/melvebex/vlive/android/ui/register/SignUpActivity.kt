/*
 * Runs a sign-up screen that collects a name, a password, age-range and gender choices, optional
 * captcha text and a date of birth, and passes them to the presenter through SignUpContract.
 * presenter().signUp reports invalid input by throwing a ValidationException.
 * handleSignUpExceptions then shows the message, marks the matching box and remembers it in
 * currentEditBox, so that onTextChanged can clear the error styling on the next edit. After a
 * successful sign-up, a mobile lookup goes to OTP verification, and an OK result from it leads to
 * login; other lookups get a verification-link dialog. The profile callbacks end either in a
 * chooser dialog or in the main screen. lookUpType and userData, read from the launching Intent in
 * init, decide the login type used by both sign-up and login.
 */
package com.melvebex.vlive.android.ui.register

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.api.model.Captcha
import com.api.model.LoginType
import com.api.model.LookUpType
import com.api.model.subscriber.Profile
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.format
import com.melvebex.core.extensions.isNotNull
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.exception.AgeException
import com.melvebex.vlive.android.base.exception.CharacterException
import com.melvebex.vlive.android.base.exception.EmailException
import com.melvebex.vlive.android.base.exception.NameException
import com.melvebex.vlive.android.base.exception.OtpException
import com.melvebex.vlive.android.base.exception.PasswordException
import com.melvebex.vlive.android.base.exception.ValidationException
import com.melvebex.vlive.android.base.glide.GlideApp
import com.melvebex.vlive.android.base.module.VLiveActivity
import com.melvebex.vlive.android.base.widget.SafeClickListener
import com.melvebex.vlive.android.databinding.ActivitySignUpBinding
import com.melvebex.vlive.android.tracker.AnalyticsProvider
import com.melvebex.vlive.android.ui.load.dismissProgress
import com.melvebex.vlive.android.ui.load.showProgress
import com.melvebex.vlive.android.ui.login.LoginActivity
import com.melvebex.vlive.android.ui.login.otp.VerifyOtpActivity
import com.melvebex.vlive.android.ui.profile.chooseprofile.ChooseProfileDialogFragment
import com.melvebex.vlive.android.ui.register.mvp.SignUpContract
import com.melvebex.vlive.android.ui.setting.profile.ManageProfileDialog
import com.melvebex.vlive.android.util.callMainActivity
import com.melvebex.vlive.android.util.createAgreementString
import com.melvebex.vlive.android.util.getDimension
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.loginString
import com.melvebex.vlive.android.util.base64toBitmap
import com.melvebex.vlive.android.util.restrictEmptySpace
import com.melvebex.vlive.android.util.show

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the presenter's View and also as its own radio-group listener, text watcher and
 * profile-dialog listener, so every one of those callbacks lands in this class and shares its
 * fields.
 */
class SignUpActivity : VLiveActivity<SignUpContract.Presenter>(), SignUpContract.View,
    RadioGroup.OnCheckedChangeListener, TextWatcher, ChooseProfileDialogFragment.ProfileListListener,
    ManageProfileDialog.ManageProfileListener {

    private lateinit var activitySignUpBinding: ActivitySignUpBinding
    /**
     * Set only by handleSignUpExceptions for field-specific errors; an OtpException leaves it
     * unassigned, which is why readers check isInitialized first.
     */
    private lateinit var currentEditBox: EditText
    /**
     * Calendar chosen in showDatePicker; stays null until the user confirms a date.
     */
    private var dob: Calendar? = null
    /**
     * Passed as the otp argument of presenter().signUp.
     */
    private var otp: String? = null
    /**
     * Handler bound to the main looper; hideAction hides the no-internet banner whenever it is
     * posted to it.
     */
    private val autoHideHandler = Handler(Looper.getMainLooper())
    private val hideAction = Runnable {
        activitySignUpBinding.textNoInternet.visibility = View.GONE
    }
    /**
     * Stays NONE until init reads the Intent extra, and maps to LoginType.NONE in both
     * onSignUpClicked and login.
     */
    private var lookUpType: LookUpType = LookUpType.NONE
    /**
     * Identifier from the lookup step (phone number or email); used as the sign-up identifier, as
     * the phone or mail for login, and passed to the OTP screen or the link dialog.
     */
    private var userData: String? = null
    private var loginType: LoginType? = null
    /**
     * Reset to false in onResume and set to true by the first connection callback after that.
     */
    private var isNetworkCallbackFirstTime = false
    private var name: String = ""
    private var email: String = ""
    private var gender: String = ""
    private var captchaText: String = ""
    /**
     * Reference id of the captcha image on display, stored by onCaptchaReceived and sent with
     * signUp together with the typed characters.
     */
    private var referenceId: String? = null
    /**
     * The leading space is part of the set, so the filter below also rejects a typed space.
     */
    private val blockCharacterSet = " ✓¢°π®€∆¶!£©#\$%&'()*+,-/:;<=>?@[]^_`{|}~"

    // Rejects any input that is contained in blockCharacterSet
    private val filter = InputFilter { source, _, _, _, _, _ ->
        if (source != null && blockCharacterSet.contains("" + source)) {
            // contains is a substring test on the whole source: a single typed "@" is found and
            // replaced with nothing, while a pasted "a@" is not a substring of the set and passes.
            return@InputFilter ""
        }
        // Returning null tells Android to keep the source text unchanged.
        null
    }

    /**
     * The binding is inflated first because configureNetwork, attach and the coroutine below all
     * reach into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySignUpBinding = ActivitySignUpBinding.inflate(layoutInflater)
        setContentView(activitySignUpBinding.root)
        configureNetwork()
        activitySignUpBinding.textSignUp?.clearFocus()
        presenter().attach(this)
        // The captcha widgets stay hidden unless the app config says otherwise; signupCaptcha is a
        // nullable Boolean, so a null value counts as off, and when it is on a first captcha is
        // fetched and its four views are shown.
        lifecycleScope.launch {
            prefManager.getAppConfig().let { appConfig ->
                appConfig?.featureEnabled?.let {
                    if (it.signupCaptcha == true) {
                        presenter().getCaptcha()
                        activitySignUpBinding.textEnterCharacters.show()
                        activitySignUpBinding.imageCaptcha.show()
                        activitySignUpBinding.textAnotherCharacters.show()
                        activitySignUpBinding.inputCharacters.show()
                    }
                }
            }
        }
    }

    /**
     * Reads the lookup data from the Intent, prefills the email box with it and wires every
     * listener; all the watchers share this activity's TextWatcher methods.
     */
    override fun init(isAgeEnable: Boolean) {
        // The safe cast falls back to NONE when the extra is missing or has another type.
        lookUpType =
            intent.getSerializableExtra("look_up_type") as? LookUpType
                ?: LookUpType.NONE
        userData = intent.getStringExtra("look_up_data")
        activitySignUpBinding.editEmail?.setText(userData)
        activitySignUpBinding.imageButtonFacebook?.setOnClickListener(clickListener)
        activitySignUpBinding.imageButtonGoogle?.setOnClickListener(clickListener)
        activitySignUpBinding.buttonBack?.setOnClickListener(clickListener)
        activitySignUpBinding.buttonLogin?.setOnClickListener(clickListener)
        activitySignUpBinding.buttonSignUp?.setOnClickListener(clickListener)
        activitySignUpBinding.textAnotherCharacters?.setOnClickListener(clickListener)
        activitySignUpBinding.editDob?.setOnClickListener(clickListener)
        activitySignUpBinding.radioGroupGender?.setOnCheckedChangeListener(this)
        activitySignUpBinding.textAgreeTermsAndPrivacy?.movementMethod = LinkMovementMethod.getInstance()
        activitySignUpBinding.textAgreeTermsAndPrivacy?.setText(
            createAgreementString(this, presenter().privacyPolicyUrl(), presenter().termsConditionsUrl())
        )
        activitySignUpBinding.buttonLogin?.movementMethod = LinkMovementMethod.getInstance()
        activitySignUpBinding.buttonLogin?.setText(loginString(this))
        activitySignUpBinding.editName?.addTextChangedListener(this)
        // Assigning filters replaces the whole filter array of the password box with the result of
        // restrictEmptySpace.
        activitySignUpBinding.editPassword.filters = restrictEmptySpace()
        activitySignUpBinding.editPassword?.addTextChangedListener(this)
        activitySignUpBinding.editCharacters?.addTextChangedListener(this)
        // No gender starts checked, so checkedRadioButtonId is -1 until the user picks one.
        activitySignUpBinding.radioGroupGender.clearCheck()
        // With kids mode off, the below-13 option is hidden and the 13–17 button gets the size_0dp
        // start margin, so it takes the place the hidden button held.
        if (presenter().isKidsModeEnable().not()) {
            activitySignUpBinding.radioButtonBelow13?.hide()
            val layoutParams = activitySignUpBinding.radioButtonBetween13To17?.layoutParams as RadioGroup.LayoutParams
            layoutParams.marginStart = this.getDimension(R.dimen.size_0dp)
            activitySignUpBinding.radioButtonBetween13To17?.layoutParams = layoutParams
        }
    }

    /**
     * The flag is reset before super.onResume, so the first connection callback after each resume
     * sets it again.
     */
    override fun onResume() {
        isNetworkCallbackFirstTime = false
        super.onResume()
        AnalyticsProvider.getInstance()?.getTracker()?.trackScreen(this, "Sign Up")
    }

    private fun configureNetwork() {
        registerConnectionObserver {
            if (!isNetworkCallbackFirstTime) {
                isNetworkCallbackFirstTime = true
            }
        }
    }

    private val clickListener = SafeClickListener { view ->
        // The clicked view may be null; a null id matches no branch.
        when (view?.id) {
            R.id.buttonBack -> finish()
            // CLEAR_TOP and CLEAR_TASK start login on a fresh task, and finishAffinity also closes
            // this activity and the same-affinity ones beneath it.
            R.id.buttonLogin -> {
                val intent = Intent(this@SignUpActivity, LoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(intent, null)
                finishAffinity()
            }
            R.id.buttonSignUp -> onSignUpClicked()
            R.id.editDob -> showDatePicker()
            // Fetches a new captcha, which onCaptchaReceived then draws over the old one.
            R.id.text_another_characters -> {
                lifecycleScope.launch {
                    presenter().getCaptcha()
                }
            }
        }
    }

    /**
     * Any selection hides a visible error; in the age set and in the gender set alike, the checked
     * button gets full alpha and its siblings 0.7.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (activitySignUpBinding.textErrorMessage.visibility == View.VISIBLE) {
            activitySignUpBinding.textErrorMessage.visibility = View.GONE
        }
        when (checkedId) {
            R.id.radioButtonBelow13 -> {
                activitySignUpBinding?.radioButtonBelow13?.alpha = 1f
                activitySignUpBinding?.radioButtonBetween13To17?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween18To30?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween31To45?.alpha = 0.7f
                activitySignUpBinding?.radioButtonAbove45?.alpha = 0.7f
            }
            R.id.radioButtonBetween13To17 -> {
                activitySignUpBinding?.radioButtonBelow13?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween13To17?.alpha = 1f
                activitySignUpBinding?.radioButtonBetween18To30?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween31To45?.alpha = 0.7f
                activitySignUpBinding?.radioButtonAbove45?.alpha = 0.7f
            }
            R.id.radioButtonBetween18To30 -> {
                activitySignUpBinding?.radioButtonBelow13?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween13To17?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween18To30?.alpha = 1f
                activitySignUpBinding?.radioButtonBetween31To45?.alpha = 0.7f
                activitySignUpBinding?.radioButtonAbove45?.alpha = 0.7f
            }
            R.id.radioButtonBetween31To45 -> {
                activitySignUpBinding?.radioButtonBelow13?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween13To17?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween18To30?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween31To45?.alpha = 1f
                activitySignUpBinding?.radioButtonAbove45?.alpha = 0.7f
            }
            R.id.radioButtonAbove45 -> {
                activitySignUpBinding?.radioButtonBelow13?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween13To17?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween18To30?.alpha = 0.7f
                activitySignUpBinding?.radioButtonBetween31To45?.alpha = 0.7f
                activitySignUpBinding?.radioButtonAbove45?.alpha = 1f
            }
            R.id.radioButtonMale -> {
                activitySignUpBinding?.radioButtonFemale?.alpha = 0.7f
                activitySignUpBinding?.radioButtonMale?.alpha = 1f
                activitySignUpBinding?.radioButtonOther?.alpha = 0.7f
            }
            R.id.radioButtonFemale -> {
                activitySignUpBinding?.radioButtonFemale?.alpha = 1f
                activitySignUpBinding?.radioButtonMale?.alpha = 0.7f
                activitySignUpBinding?.radioButtonOther?.alpha = 0.7f
            }
            R.id.radioButtonOther -> {
                activitySignUpBinding?.radioButtonFemale?.alpha = 0.7f
                activitySignUpBinding?.radioButtonMale?.alpha = 0.7f
                activitySignUpBinding?.radioButtonOther?.alpha = 1f
            }
        }
    }

    /**
     * Opens on today's date, and the picker's maxDate is today, so future dates cannot be chosen.
     */
    private fun showDatePicker() {
        val defaultSelectedDate = Calendar.getInstance()
        var selectedDateTime = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                selectedDateTime = Calendar.getInstance()
                selectedDateTime.set(year, month, dayOfMonth)
                // The error styling of editDob is reset only when an error message is showing.
                if (activitySignUpBinding.textErrorMessage.visibility == View.VISIBLE) {
                    activitySignUpBinding.textErrorMessage.visibility = View.GONE
                    activitySignUpBinding?.editDob?.background =
                        ContextCompat.getDrawable(this, R.drawable.bg_edittext)
                }
                // The pattern "dd MMMM yyyy" gives a two-digit day, the full month name and a
                // four-digit year.
                activitySignUpBinding?.editDob?.setText(
                    selectedDateTime.time.format("dd MMMM yyyy")
                )
                dob = selectedDateTime
            },
            defaultSelectedDate.get(Calendar.YEAR),
            defaultSelectedDate.get(Calendar.MONTH),
            defaultSelectedDate.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.datePicker.maxDate = defaultSelectedDate.timeInMillis
        datePickerDialog.show()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Shared by the name, password and captcha boxes: any edit hides a visible error and restores
     * the normal background of the last marked box.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (activitySignUpBinding.textErrorMessage.visibility == View.VISIBLE) {
            activitySignUpBinding.textErrorMessage.visibility = View.GONE
            // An OTP error marks no box, so currentEditBox may not be set yet.
            if (::currentEditBox.isInitialized) currentEditBox.background = ContextCompat.getDrawable(this, R.drawable.bg_edittext)
        }
        // A name made of one single space is emptied, so a name cannot start with a space; the
        // setText re-enters this method with "", which does not match, so it does not loop.
        if (activitySignUpBinding.editName?.text.toString().length == 1
            && activitySignUpBinding.editName?.text.toString() == " "
        ) {
            activitySignUpBinding.editName?.setText("")
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Takes a snapshot of the inputs into fields, picks the login type, and lets
     * presenter().signUp validate them; a validation failure skips the gender step and goes to the
     * catch.
     */
    private fun onSignUpClicked() {
        name = activitySignUpBinding.editName?.text?.trim().toString()
        email = activitySignUpBinding.editEmail?.text.toString()
        captchaText = activitySignUpBinding.editCharacters?.text.toString()
        val password = activitySignUpBinding.editPassword?.text.toString()
        gender = ""
        // Worked cases: MOBILE with an empty password gives MOBILE_OTP, MOBILE with "abc" gives
        // MOBILE_PASSWORD, and EMAIL gives EMAIL_PASSWORD whatever the password is.
        loginType = when {
            lookUpType == LookUpType.MOBILE -> {
                if (password.isEmpty()) {
                    LoginType.MOBILE_OTP
                } else {
                    LoginType.MOBILE_PASSWORD
                }
            }
            lookUpType == LookUpType.EMAIL -> LoginType.EMAIL_PASSWORD
            else -> LoginType.NONE
        }
        try {
            // loginType was just assigned a non-null value, so run always calls signUp here.
            loginType?.run {
                presenter().signUp(
                    this,
                    this@SignUpActivity.name,
                    userData.toString(),
                    password,
                    this@SignUpActivity.otp,
                    null,
                    activitySignUpBinding.radioGroupGender,
                    captchaText,
                    referenceId,
                )
            }
            // The gender field is filled only after signUp returns without throwing; with no
            // selection (-1) or an id outside the three, it stays "".
            if (activitySignUpBinding.radioGroupGender.checkedRadioButtonId != -1) {
                gender = when (activitySignUpBinding.radioGroupGender.checkedRadioButtonId) {
                    R.id.radioButtonMale -> "MALE"
                    R.id.radioButtonFemale -> "FEMALE"
                    R.id.radioButtonOther -> "OTHER"
                    else -> gender
                }
            }
        } catch (exception: ValidationException) {
            // Any progress dialog is hidden before the validation message is shown.
            dismissProgress()
            handleSignUpExceptions(exception)
        }
    }

    /**
     * Shows the exception's message text, then marks the box that belongs to its subtype with
     * focus and the error background; the age box gets no focus because it opens a picker on
     * click, and an OTP error only toasts.
     */
    private fun handleSignUpExceptions(exception: ValidationException) {
        activitySignUpBinding?.textErrorMessage?.text = getString(exception.messageResId)
        activitySignUpBinding?.textErrorMessage?.visibility = View.VISIBLE
        when (exception) {
            is NameException -> {
                currentEditBox = activitySignUpBinding?.editName as EditText
                activitySignUpBinding?.editName?.requestFocus()
                activitySignUpBinding?.editName?.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_error_edittext)
            }
            is EmailException -> {
                currentEditBox = activitySignUpBinding?.editEmail as EditText
                activitySignUpBinding?.editEmail?.requestFocus()
                activitySignUpBinding?.editEmail?.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_error_edittext)
            }
            is PasswordException -> {
                currentEditBox = activitySignUpBinding?.editPassword as EditText
                activitySignUpBinding?.editPassword?.requestFocus()
                activitySignUpBinding?.editPassword?.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_error_edittext)
            }
            is AgeException -> {
                currentEditBox = activitySignUpBinding?.editDob as EditText
                activitySignUpBinding?.editDob?.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_error_edittext)
            }
            is OtpException -> {
                toast(getString(exception.messageResId))
            }
            is CharacterException -> {
                currentEditBox = activitySignUpBinding?.editCharacters as EditText
                activitySignUpBinding?.editCharacters?.requestFocus()
                activitySignUpBinding?.editCharacters?.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_error_edittext)
            }
        }
    }

    /**
     * Rebuilds the credentials for login from lookUpType: a mobile user with a password sends
     * phone and password and drops the OTP; a mobile user without one sends phone and the verified
     * OTP; email sends userData as the mail address.
     */
    private fun login(otp: String?) {
        var mail: String? = null
        val password = activitySignUpBinding.editPassword.text.toString()
        var phoneNumber: String? = null
        var otpCode: String? = otp
        val loginType: LoginType = if (lookUpType == LookUpType.MOBILE) {
            mail = null
            phoneNumber = userData
            if (password.isNotEmpty()) {
                otpCode = null
                LoginType.MOBILE_PASSWORD
            } else
                LoginType.MOBILE_OTP
        } else if (lookUpType == LookUpType.EMAIL) {
            mail = userData
            LoginType.EMAIL_PASSWORD
        } else LoginType.NONE
        presenter().login(loginType, mail, password, phoneNumber, otpCode)
    }

    /**
     * Posts to the main dispatcher so it can be called from any thread; four error codes get fixed
     * captcha messages, and any other code shows the server reason only when it is not null.
     */
    override fun error(error: ApiError) {
        lifecycleScope.launch(Dispatchers.Main) {
            when (error.code) {
                7301 -> toast(getString(R.string.cannot_create_captcha))
                7302 -> toast(getString(R.string.invalid_captcha_details))
                7303 -> toast(getString(R.string.entered_invalid_captcha))
                7330 -> toast(getString(R.string.captcha_limit_reached))
                else -> if (error.isNotNull() && error.reason.isNotNull())
                    toast(error.reason)
            }
        }
    }

    /**
     * The mobile branch opens OTP verification only when userData is non-null; otherwise nothing
     * happens.
     */
    override fun onSignUpSuccess() {
        if (lookUpType == LookUpType.MOBILE) userData?.let {
            VerifyOtpActivity.open(
                this,
                lookUpType,
                it
            )
        }
        else {
            try {
                // The is_from_action extra defaults to false when the launching Intent did not set
                // it.
                VerificationLinkDialog(
                    intent.getBooleanExtra("is_from_action", false),
                    userData
                ).show(
                    supportFragmentManager, null
                )
            } catch (e: IllegalStateException) {
                // The dialog cannot be shown once the activity state is saved
            }
        }
    }

    override fun showProgress() {
        showProgress(loadDialog)
    }

    override fun dismissProgress() {
        dismissProgress(loadDialog)
    }

    /**
     * Exactly one profile goes straight to the main screen. A null list or any other count shows
     * the chooser unless hasMultiProfiles is explicitly false (null counts as enabled); for
     * example, three profiles with hasMultiProfiles false still open the main screen.
     */
    override fun bindProfiles(data: List<Profile>?) {
        if (data == null || data.count() != 1) {
            if (prefManager.getAppConfig()?.featureEnabled?.hasMultiProfiles != false) {
                ChooseProfileDialogFragment.newInstance(
                    data, this
                ).apply {
                    // Not cancelable, so the user has to pick a profile to leave the dialog.
                    isCancelable = false
                }.show(
                    supportFragmentManager,
                    "ChooseProfileBottomSheet"
                )
                return
            }
        }
        onProfileSelected()
    }

    /**
     * Unlike bindProfiles, this shows the chooser without checking the count or the multi-profile
     * flag.
     */
    override fun onProfileListReceive(profileList: List<Profile>) {
        ChooseProfileDialogFragment.newInstance(
            profileList, this
        ).apply {
            isCancelable = false
        }.show(
            supportFragmentManager,
            "SignUpActivity"
        )
    }

    override fun onProfileSelected() {
        openMainActivity()
    }

    /**
     * Strips the SVG data-URI prefix and decodes the rest from base64 into a bitmap for Glide; a
     * null field or a decode failure ends in the catch, which only prints the stack trace.
     */
    override fun onCaptchaReceived(captchaData: Captcha) {
        try {
            referenceId = captchaData.referenceid!!
            val imageCode = captchaData.payload!!.replace("data:image/svg+xml;base64,", "")
            GlideApp.with(this)
                .asBitmap()
                .load(imageCode.base64toBitmap())
                .into(activitySignUpBinding.imageCaptcha)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * finishAffinity closes the sign-up stack once the main screen is started.
     */
    private fun openMainActivity() {
        this.callMainActivity()
        finishAffinity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the OTP request logs in; a cancelled verification does nothing.
        if (requestCode == VerifyOtpActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // When the extra is absent, otp is null and login still runs, sending a null OTP code
            // for the mobile-OTP path.
            val otp = data?.getStringExtra("key_otp")
            login(otp)
        }
    }

    /**
     * Opens the profile editor with no profile argument; its result comes back through
     * onManageProfileSuccess or onManageProfileFailed.
     */
    override fun onManageProfile() {
        ManageProfileDialog.newInstance(
            null, this
        ).show(
            supportFragmentManager,
            "SignUpActivity"
        )
    }

    /**
     * A successful edit asks the presenter for the profile list again.
     */
    override fun onManageProfileSuccess() {
        presenter().getProfileList()
    }

    /**
     * A failed edit goes straight to the main screen rather than back to the chooser.
     */
    override fun onManageProfileFailed() {
        openMainActivity()
    }
}
