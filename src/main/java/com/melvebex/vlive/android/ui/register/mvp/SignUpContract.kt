package com.melvebex.vlive.android.ui.register.mvp

import android.widget.RadioGroup
import com.api.model.Captcha
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import java.util.Calendar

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
            loginType: LoginType,
            name: String,
            userData: String,
            password: String,
            otp: String?,
            dob: Calendar?,
            gender: RadioGroup,
            captcha: String,
            referenceId: String?
        )

        fun login(loginType: LoginType, email: String?, password: String, mobile: String?, otp: String?)

        fun getProfileList()
    }

    interface Repository : BaseRepository<Presenter> {
        fun config(): Config?
        suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun signUp(
            loginType: LoginType,
            name: String,
            userData: String,
            password: String?,
            gender: String?,
            captcha: String?,
            referenceId: String?,
            success: suspend () -> Unit,
            error: suspend (ApiError) -> Unit
        )
        suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit)
    }
}
