package com.melvebex.vlive.android.ui.login.main.mvp

import com.api.db.PrefManager
import com.api.model.LookUpType
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AccountApiHandler
import com.api.request.handler.ProfileApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject

class LoginRepository @Inject constructor(
    private val accountApiHandler: AccountApiHandler,
    private val profileApiHandler: ProfileApiHandler,
    private val prefManager: PrefManager
) : RepositoryImpl<LoginContract.Presenter>(), LoginContract.Repository {

    override suspend fun lookUp(type: LookUpType, id: String, success: suspend (Boolean) -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.lookUp(type, id, success, error)

    override suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.login(subscriber, otp, success = success, error = error)

    override suspend fun sendOtp(mobileNo: String, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.sendOtp(mobileNo, success, error)

    override suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        profileApiHandler.getProfiles(success, error)

    override fun hasMultiProfiles() = prefManager.appConfig?.featureEnabled?.hasMultiProfiles != false
}
