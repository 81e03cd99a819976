/*
 * Presenter for the profile screen that relays repository results to the attached view, skipping
 * them when no view is attached.
 */
package com.melvebex.vlive.android.ui.setting.profile.mvp

import com.melvebex.arc.core.mvp.PresenterImpl
import javax.inject.Inject

class ProfilePresenter @Inject constructor(
    private val repository: ProfileContract.Repository
) : PresenterImpl<ProfileContract.View>(), ProfileContract.Presenter {

    override fun attach(view: ProfileContract.View) {
        super.attach(view)
        // Init runs only after the view is attached, so it can already call back into this
        // presenter and receive results.
        view()?.init()
    }

    override suspend fun getSubscriberDetails() =
        repository.getSubscriberDetails({ view()?.showSubscriber(it) }, { view()?.onError(it) })

    override fun getProfileList() =
        repository.getProfileList({ view()?.showProfiles(it) }, { view()?.onError(it) })
}
