package com.melvebex.vlive.android.ui.profile.login.mvp

import com.api.model.Captcha
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView

/** The login sheet: Google and Facebook sign-in, with the captcha a new account needs. */
interface LoginDialogContract {

    interface View : BaseView {
        fun init(config: Config?)
        fun showProgress()
        fun dismissProgress()
        fun onSocialLoginSuccess()
        fun socialLoginError(type: String, apiError: ApiError)
        suspend fun bindProfiles(data: List<Profile>)
        suspend fun error(e: ApiError)
        fun onCaptchaReceived(captcha: Captcha?)
    }

    interface Presenter : BasePresenter<View> {
        fun loginWithGoogle(
            email: String?,
            token: String?,
            captcha: String? = null,
            referenceId: String? = null,
            socialSignup: Boolean = false
        )

        /** With the token of the Facebook account that signed in last. */
        fun loginWithFacebook(
            email: String? = null,
            captcha: String? = null,
            referenceId: String? = null,
            socialSignup: Boolean = false
        )

        /** The captcha retry of a Facebook sign-up without an e-mail of the user's. */
        fun loginWithFacebook(captcha: String, referenceId: String?, socialSignup: Boolean)

        suspend fun fetchProfile()

        suspend fun getCaptcha()
    }

    interface Repository : BaseRepository<Presenter> {
        fun config(): Config?

        /** The token of the Facebook account that signed in last, or null. */
        fun facebookToken(): String?

        suspend fun login(
            subscriber: Subscriber,
            captcha: String?,
            referenceId: String?,
            socialSignup: Boolean,
            success: suspend () -> Unit,
            error: suspend (ApiError) -> Unit
        )

        /** The profiles, also stored with the current one as the subscriber's. */
        suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit)

        suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit)
    }
}
