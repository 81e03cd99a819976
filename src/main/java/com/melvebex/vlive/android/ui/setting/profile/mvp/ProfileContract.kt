/*
 * Defines the MVP contract for the profile screen: the View renders the subscriber and the profile
 * list, the Presenter loads them, and the Repository fetches each one and returns it through
 * success or error callbacks. Only the subscriber details calls are suspend; the profile list
 * calls are plain functions.
 */
package com.melvebex.vlive.android.ui.setting.profile.mvp

import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView

interface ProfileContract {

    interface View : BaseView {
        fun init()
        fun showSubscriber(subscriber: Subscriber)
        fun showProfiles(profiles: List<Profile>)
        fun onError(apiError: ApiError)
    }

    interface Presenter : BasePresenter<View> {
        suspend fun getSubscriberDetails()
        fun getProfileList()
    }

    interface Repository : BaseRepository<Presenter> {
        suspend fun getSubscriberDetails(success: (Subscriber) -> Unit, error: (ApiError) -> Unit)
        fun getProfileList(success: (List<Profile>) -> Unit, error: (ApiError) -> Unit)
    }
}
