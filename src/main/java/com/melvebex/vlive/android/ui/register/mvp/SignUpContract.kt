/*
 * Defines the sign-up screen's contract and wires up its presenter and repository. The presenter
 * checks the form synchronously and throws one exception for the first rule that fails, before any
 * network call. When every check passes, it shows progress and launches a coroutine on the main
 * dispatcher that calls the repository. The repository passes each call to the account or profile
 * API handler and reads the app config from preferences. Results return only through success and
 * error callbacks, which the presenter turns into view calls through view()?, so they are skipped
 * when view() is null. Login chains getProfiles, so profiles are bound only after both calls
 * succeed.
 */
package com.melvebex.vlive.android.ui.register.mvp

import android.util.Patterns
import android.view.View
import android.widget.RadioGroup
import com.api.db.PrefManager
import com.api.model.Captcha
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AccountApiHandler
import com.api.request.handler.ProfileApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.base.exception.AgeException
import com.melvebex.vlive.android.base.exception.CharacterException
import com.melvebex.vlive.android.base.exception.EmailException
import com.melvebex.vlive.android.base.exception.NameException
import com.melvebex.vlive.android.base.exception.OtpException
import com.melvebex.vlive.android.base.exception.PasswordException
import dagger.Binds
import dagger.Module
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface SignUpContract {

    interface View : BaseView {
        fun init(isAgeEnable: Boolean)
        fun error(error: ApiError)
        fun onSignUpSuccess()
        fun showProgress()
        fun dismissProgress()
        fun bindProfiles(data: List<Profile>?)
        fun onProfileListReceive(profileList: List<Profile>)
        fun onCaptchaReceived(captchaData: Captcha)
    }

    interface Presenter : BasePresenter<View> {
        suspend fun getCaptcha()
        fun privacyPolicyUrl(): String?
        fun termsConditionsUrl(): String?
        fun isKidsModeEnable(): Boolean
        fun signUp(
            loginType: LoginType, name: String, userData: String, password: String, otp: String?, dob: Calendar?,
            gender: RadioGroup, captcha: String, referenceId: String?
        )
        fun login(loginType: LoginType, email: String?, password: String, mobile: String?, otp: String?)
        fun getProfileList()
    }

    interface Repository : BaseRepository<Presenter> {
        fun config(): Config?
        suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun signUp(
            loginType: LoginType, name: String, userData: String, password: String?, gender: String?, captcha: String?,
            referenceId: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit
        )
        suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit)
    }
}

/**
 * Binds the concrete presenter and repository to the contract interfaces so Dagger can inject
 * them.
 */
@Module
abstract class SignUpModule {
    @Binds abstract fun presenter(presenter: SignUpPresenter): SignUpContract.Presenter
    @Binds abstract fun repository(repository: SignUpRepository): SignUpContract.Repository
}

class SignUpPresenter @Inject constructor(private val repository: SignUpContract.Repository) :
    PresenterImpl<SignUpContract.View>(), SignUpContract.Presenter {

    /**
     * Coroutines launched from this scope run on the main thread, so their view callbacks can
     * touch UI directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun attach(view: SignUpContract.View) {
        super.attach(view)
        // The flag is true only when a config exists and its ageRange flag is exactly true; a
        // missing config or a null flag turns the age input off.
        view.init(repository.config()?.featureEnabled?.ageRange == true)
    }

    override suspend fun getCaptcha() {
        // This call suspends, so callers must start it from a coroutine. The captcha goes to
        // onCaptchaReceived and a failure goes to error, with no progress shown either way.
        repository.getCaptcha({ view()?.onCaptchaReceived(it) }, { view()?.error(it) })
    }

    override fun privacyPolicyUrl() = repository.config()?.privacyPolicyUrl

    override fun termsConditionsUrl() = repository.config()?.termsConditionsUrl

    override fun isKidsModeEnable() = repository.config()?.featureEnabled?.kidsMode == true

    /**
     * Callers must catch the validation exceptions. The when throws only for the first failing
     * rule, so a blank name hides every later problem, and progress appears only once all checks
     * pass.
     */
    override fun signUp(
        loginType: LoginType, name: String, userData: String, password: String, otp: String?, dob: Calendar?, gender: RadioGroup,
        captcha: String, referenceId: String?
    ) {
        // Both mobile login types treat userData as a phone number; every other type treats it as
        // an email address.
        val byMobile = loginType == LoginType.MOBILE_OTP || loginType == LoginType.MOBILE_PASSWORD
        val captchaOn = repository.config()?.featureEnabled?.signupCaptcha == true
        when {
            name.isBlank() -> throw NameException()
            // A number that fails the MOBILE pattern raises the same EmailException as a bad email
            // address.
            byMobile && !MOBILE.matches(userData) -> throw EmailException()
            // A non-mobile login type other than EMAIL_PASSWORD is rejected even when the address
            // itself is valid.
            !byMobile && (loginType != LoginType.EMAIL_PASSWORD || !Patterns.EMAIL_ADDRESS.matcher(userData).matches()) ->
                throw EmailException()
            // The length check is skipped only for MOBILE_OTP. For example, the 5-character
            // password "abc12" fails with EMAIL_PASSWORD but passes with MOBILE_OTP.
            loginType != LoginType.MOBILE_OTP && password.length < MIN_PASSWORD -> throw PasswordException()
            // A null otp skips this check. "12345" passes, while "123" (too short) and "12a4"
            // (contains a letter) both fail.
            otp != null && !OTP.matches(otp) -> throw OtpException()
            // With no birth date the check is skipped. A user whose computed age is 12 is rejected
            // unless kids mode is on.
            dob != null && age(dob) < KIDS_AGE && !isKidsModeEnable() -> throw AgeException()
            // A captcha is required only when the signupCaptcha flag is on; otherwise a blank
            // value is allowed and is not sent.
            captchaOn && captcha.isBlank() -> throw CharacterException()
        }
        view()?.showProgress()
        scope.launch {
            // checkedRadioButtonId is -1 when no button is checked, so the lookup gives null. A
            // tag that is missing or not a String also gives a null gender.
            val genderTag = gender.findViewById<View>(gender.checkedRadioButtonId)?.tag as? String
            // The name is sent trimmed, and an empty password becomes null. The captcha is dropped
            // unless the captcha flag is on.
            repository.signUp(loginType, name.trim(), userData, password.ifEmpty { null }, genderTag, captcha.takeIf { captchaOn }, referenceId, {
                view()?.dismissProgress()
                view()?.onSignUpSuccess()
            }, { failed(it) })
        }
    }

    override fun login(loginType: LoginType, email: String?, password: String, mobile: String?, otp: String?) {
        // An empty password is sent as null, which happens, for example, on OTP login.
        val subscriber = Subscriber(loginType = loginType, email = email, mobileNo = mobile, password = password.ifEmpty { null })
        view()?.showProgress()
        scope.launch {
            // Profiles load only inside the login success callback. Progress stays visible until
            // they arrive or either call fails, and both failures go to failed.
            repository.login(subscriber, otp, {
                repository.getProfiles({
                    view()?.dismissProgress()
                    view()?.bindProfiles(it)
                }, { failed(it) })
            }, { failed(it) })
        }
    }

    override fun getProfileList() {
        scope.launch {
            // No progress is shown here, so an error goes straight to error without a
            // dismissProgress call.
            repository.getProfiles({ view()?.onProfileListReceive(it) }, { view()?.error(it) })
        }
    }

    /**
     * Progress is dismissed before the error is reported, so the view is never left spinning after
     * a failed request.
     */
    private fun failed(error: ApiError) {
        view()?.dismissProgress()
        view()?.error(error)
    }

    /**
     * Returns age in whole years. It subtracts the years, then takes one off if this year's
     * birthday has not been reached. For example, a year gap of 13 with today at day 100 and birth
     * at day 150 gives 12.
     */
    private fun age(dob: Calendar): Int {
        val today = Calendar.getInstance()
        val years = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)
        return if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) years - 1 else years
    }

    private companion object {
        /**
         * The pattern allows an optional leading plus and then 6 to 15 digits. Regex.matches needs
         * the whole string to fit, so spaces or dashes fail.
         */
        val MOBILE = Regex("\\+?\\d{6,15}")
        val OTP = Regex("\\d{4,6}")
        const val MIN_PASSWORD = 6
        const val KIDS_AGE = 13
    }
}

class SignUpRepository @Inject constructor(
    private val accountApiHandler: AccountApiHandler,
    private val profileApiHandler: ProfileApiHandler,
    private val prefManager: PrefManager
) : RepositoryImpl<SignUpContract.Presenter>(), SignUpContract.Repository {

    /**
     * The config is read from preferences on every call, so the presenter always sees the value
     * stored at that moment.
     */
    override fun config(): Config? = prefManager.appConfig

    override suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.getCaptcha(success, error)

    override suspend fun signUp(
        loginType: LoginType, name: String, userData: String, password: String?, gender: String?, captcha: String?,
        referenceId: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit
    ) = accountApiHandler.signUp(loginType, name, userData, password, gender, captcha, referenceId, success, error)

    override suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.login(subscriber, otp, success = success, error = error)

    override suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        profileApiHandler.getProfiles(success, error)
}
