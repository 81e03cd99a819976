package com.melvebex.vlive.android.ui.profile.login.mvp

import com.api.db.PrefManager
import com.api.model.Captcha
import com.api.model.config.Config
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AccountApiHandler
import com.api.request.handler.ProfileApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject
import org.melvebex.social.FacebookLoginContract

class LoginDialogRepository @Inject constructor(
    private val accountApiHandler: AccountApiHandler,
    private val profileApiHandler: ProfileApiHandler,
    private val prefManager: PrefManager
) : RepositoryImpl<LoginDialogContract.Presenter>(), LoginDialogContract.Repository {

    override fun config(): Config? = prefManager.appConfig

    override fun facebookToken(): String? = try {
        FacebookLoginContract().refreshAuthKey()
    } catch (e: IllegalStateException) {
        null
    }

    override suspend fun login(
        subscriber: Subscriber,
        captcha: String?,
        referenceId: String?,
        socialSignup: Boolean,
        success: suspend () -> Unit,
        error: suspend (ApiError) -> Unit
    ) = accountApiHandler.login(subscriber, null, captcha, referenceId, socialSignup, success, error)

    override suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        profileApiHandler.getProfiles(success, error)

    override suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.getCaptcha(success, error)
}
