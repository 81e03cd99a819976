/*
 * Defines the login dialog's MVP contract for Google and Facebook sign-in, along with its Dagger
 * bindings. The presenter gives the view the stored config on attach, builds a Subscriber for the
 * chosen provider, and runs the repository login on a main-thread coroutine with a progress
 * indicator shown around it; errors carrying captcha codes go to the view's error method and all
 * others go to socialLoginError. The repository reads the config from PrefManager, refreshes the
 * Facebook token, and passes login, profile and captcha requests to the account and profile API
 * handlers.
 */
package com.melvebex.vlive.android.ui.profile.login.mvp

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
import dagger.Binds
import dagger.Module
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.melvebex.social.FacebookLoginContract

interface LoginDialogContract {

    interface View : BaseView {
        fun init(config: Config?)
        fun showProgress()
        fun dismissProgress()
        fun onSocialLoginSuccess()
        fun socialLoginError(type: String, apiError: ApiError)
        /**
         * Declared suspend so the repository's suspend callbacks can call it directly.
         */
        suspend fun bindProfiles(data: List<Profile>)
        suspend fun error(e: ApiError)
        fun onCaptchaReceived(captcha: Captcha?)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Overriding methods inherit these defaults, since Kotlin does not allow an override to
         * redeclare them.
         */
        fun loginWithGoogle(
            email: String?, token: String?, captcha: String? = null, referenceId: String? = null, socialSignup: Boolean = false
        )
        fun loginWithFacebook(
            email: String? = null, captcha: String? = null, referenceId: String? = null, socialSignup: Boolean = false
        )
        fun loginWithFacebook(captcha: String, referenceId: String?, socialSignup: Boolean)
        suspend fun fetchProfile()
        suspend fun getCaptcha()
    }

    interface Repository : BaseRepository<Presenter> {
        fun config(): Config?
        fun facebookToken(): String?
        suspend fun login(
            subscriber: Subscriber, captcha: String?, referenceId: String?, socialSignup: Boolean, success: suspend () -> Unit,
            error: suspend (ApiError) -> Unit
        )
        suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit)
    }
}

@Module
abstract class LoginDialogModule {
    @Binds abstract fun presenter(presenter: LoginDialogPresenter): LoginDialogContract.Presenter
    @Binds abstract fun repository(repository: LoginDialogRepository): LoginDialogContract.Repository
}

class LoginDialogPresenter @Inject constructor(private val repository: LoginDialogContract.Repository) :
    PresenterImpl<LoginDialogContract.View>(), LoginDialogContract.Presenter {

    /**
     * Main dispatcher, so the success and error callbacks can touch the view directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun attach(view: LoginDialogContract.View) {
        super.attach(view)
        // init receives the stored config, or null, immediately after each attach.
        view.init(repository.config())
    }

    override fun loginWithGoogle(email: String?, token: String?, captcha: String?, referenceId: String?, socialSignup: Boolean) =
        login(Subscriber(loginType = LoginType.GOOGLE, email = email, googleToken = token), captcha, referenceId, socialSignup)

    /**
     * The Facebook token is fetched at call time and is null when the refresh threw
     * IllegalStateException.
     */
    override fun loginWithFacebook(email: String?, captcha: String?, referenceId: String?, socialSignup: Boolean) =
        login(
            Subscriber(loginType = LoginType.FACEBOOK, email = email, facebookToken = repository.facebookToken()), captcha,
            referenceId, socialSignup
        )

    /**
     * The non-null captcha overload forwards with a null email.
     */
    override fun loginWithFacebook(captcha: String, referenceId: String?, socialSignup: Boolean) =
        loginWithFacebook(null, captcha, referenceId, socialSignup)

    private fun login(subscriber: Subscriber, captcha: String?, referenceId: String?, socialSignup: Boolean) {
        // Shown before the coroutine starts; each callback dismisses it before reporting a result.
        view()?.showProgress()
        scope.launch {
            repository.login(subscriber, captcha, referenceId, socialSignup, {
                view()?.dismissProgress()
                view()?.onSocialLoginSuccess()
            }, { apiError ->
                view()?.dismissProgress()
                // Codes in CAPTCHA_ERRORS go to error; any other code is reported with the
                // provider's enum name, such as GOOGLE or FACEBOOK.
                if (apiError.code in CAPTCHA_ERRORS) {
                    view()?.error(apiError)
                } else {
                    view()?.socialLoginError(subscriber.loginType.name, apiError)
                }
            })
        }
    }

    override suspend fun fetchProfile() {
        repository.getProfiles({ view()?.bindProfiles(it) }, { view()?.error(it) })
    }

    override suspend fun getCaptcha() {
        repository.getCaptcha({ view()?.onCaptchaReceived(it) }, { view()?.error(it) })
    }

    private companion object {
        val CAPTCHA_ERRORS = setOf(7301, 7302, 7303, 7330)
    }
}

class LoginDialogRepository @Inject constructor(
    private val accountApiHandler: AccountApiHandler,
    private val profileApiHandler: ProfileApiHandler,
    private val prefManager: PrefManager
) : RepositoryImpl<LoginDialogContract.Presenter>(), LoginDialogContract.Repository {

    override fun config(): Config? = prefManager.appConfig

    /**
     * An IllegalStateException from the refresh yields null instead of propagating to the login
     * call.
     */
    override fun facebookToken(): String? = try {
        FacebookLoginContract().refreshAuthKey()
    } catch (e: IllegalStateException) {
        null
    }

    /**
     * The handler's second argument is always null on this path.
     */
    override suspend fun login(
        subscriber: Subscriber, captcha: String?, referenceId: String?, socialSignup: Boolean, success: suspend () -> Unit,
        error: suspend (ApiError) -> Unit
    ) = accountApiHandler.login(subscriber, null, captcha, referenceId, socialSignup, success, error)

    override suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        profileApiHandler.getProfiles(success, error)

    override suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.getCaptcha(success, error)
}
