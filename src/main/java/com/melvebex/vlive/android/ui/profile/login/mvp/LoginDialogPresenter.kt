package com.melvebex.vlive.android.ui.profile.login.mvp

import com.api.model.LoginType
import com.api.model.subscriber.Subscriber
import com.melvebex.arc.core.mvp.PresenterImpl
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginDialogPresenter @Inject constructor(private val repository: LoginDialogContract.Repository) :
    PresenterImpl<LoginDialogContract.View>(), LoginDialogContract.Presenter {

    private val scope = CoroutineScope(Dispatchers.Main)

    override fun attach(view: LoginDialogContract.View) {
        super.attach(view)
        view.init(repository.config())
    }

    override fun loginWithGoogle(email: String?, token: String?, captcha: String?, referenceId: String?, socialSignup: Boolean) =
        login(Subscriber(loginType = LoginType.GOOGLE, email = email, googleToken = token), captcha, referenceId, socialSignup)

    override fun loginWithFacebook(email: String?, captcha: String?, referenceId: String?, socialSignup: Boolean) =
        login(
            Subscriber(loginType = LoginType.FACEBOOK, email = email, facebookToken = repository.facebookToken()),
            captcha,
            referenceId,
            socialSignup
        )

    override fun loginWithFacebook(captcha: String, referenceId: String?, socialSignup: Boolean) =
        loginWithFacebook(null, captcha, referenceId, socialSignup)

    private fun login(subscriber: Subscriber, captcha: String?, referenceId: String?, socialSignup: Boolean) {
        view()?.showProgress()
        scope.launch {
            repository.login(subscriber, captcha, referenceId, socialSignup, {
                view()?.dismissProgress()
                view()?.onSocialLoginSuccess()
            }, { apiError ->
                view()?.dismissProgress()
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
