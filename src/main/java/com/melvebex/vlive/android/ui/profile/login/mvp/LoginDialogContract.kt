package com.melvebex.vlive.android.ui.profile.login.mvp

import com.api.model.Captcha
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView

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

        fun loginWithFacebook(
            email: String? = null,
            captcha: String? = null,
            referenceId: String? = null,
            socialSignup: Boolean = false
        )

        fun loginWithFacebook(captcha: String, referenceId: String?, socialSignup: Boolean)

        suspend fun fetchProfile()

        suspend fun getCaptcha()
    }

    interface Repository : BaseRepository<Presenter> {
        fun config(): Config?

        fun facebookToken(): String?

        suspend fun login(
            subscriber: Subscriber,
            captcha: String?,
            referenceId: String?,
            socialSignup: Boolean,
            success: suspend () -> Unit,
            error: suspend (ApiError) -> Unit
        )

        suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit)

        suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit)
    }
}
