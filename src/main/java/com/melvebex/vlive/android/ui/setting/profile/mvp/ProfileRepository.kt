/*
 * Repository for the profile screen that sends the subscriber details request to SettingApiHandler
 * and the profile list request to ProfileApiHandler, passing the presenter's callbacks through
 * unchanged.
 */
package com.melvebex.vlive.android.ui.setting.profile.mvp

import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.ProfileApiHandler
import com.api.request.handler.SettingApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import javax.inject.Inject

class ProfileRepository @Inject constructor(
    private val settingApiHandler: SettingApiHandler,
    private val profileApiHandler: ProfileApiHandler
) : RepositoryImpl<ProfileContract.Presenter>(), ProfileContract.Repository {

    override suspend fun getSubscriberDetails(success: (Subscriber) -> Unit, error: (ApiError) -> Unit) =
        settingApiHandler.getSubscriberDetails(success, error)

    /**
     * Not a suspend function, so the presenter can call it outside a coroutine, and results still
     * arrive only through the callbacks.
     */
    override fun getProfileList(success: (List<Profile>) -> Unit, error: (ApiError) -> Unit) {
        profileApiHandler.getProfileList(success, error)
    }
}
