package com.melvebex.vlive.android.ui.register.mvp

import com.api.db.PrefManager
import com.api.model.Captcha
import com.api.model.LoginType
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AccountApiHandler
import com.api.request.handler.ProfileApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject

class SignUpRepository @Inject constructor(
    private val accountApiHandler: AccountApiHandler,
    private val profileApiHandler: ProfileApiHandler,
    private val prefManager: PrefManager
) : RepositoryImpl<SignUpContract.Presenter>(), SignUpContract.Repository {

    override fun config(): Config? = prefManager.appConfig

    override suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.getCaptcha(success, error)

    override suspend fun signUp(
        loginType: LoginType,
        name: String,
        userData: String,
        password: String?,
        gender: String?,
        captcha: String?,
        referenceId: String?,
        success: suspend () -> Unit,
        error: suspend (ApiError) -> Unit
    ) = accountApiHandler.signUp(loginType, name, userData, password, gender, captcha, referenceId, success, error)

    override suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.login(subscriber, otp, success = success, error = error)

    override suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        profileApiHandler.getProfiles(success, error)
}
