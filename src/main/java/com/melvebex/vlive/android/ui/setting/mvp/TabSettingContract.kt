/*
 * Declares the settings tab contract. The view gets only an init call, while the presenter and
 * repository expose the same three feature checks, which the presenter answers by asking the
 * repository.
 */
package com.melvebex.vlive.android.ui.setting.mvp

import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView

interface TabSettingContract {

    interface View : BaseView {
        fun init()
    }

    interface Presenter : BasePresenter<View> {
        fun hasMyDevicesEnable(): Boolean
        fun hasMyPlansEnable(): Boolean
        fun hasMyPurchasesEnable(): Boolean
    }

    interface Repository : BaseRepository<Presenter> {
        fun hasMyDevicesEnable(): Boolean
        fun hasMyPlansEnable(): Boolean
        fun hasMyPurchasesEnable(): Boolean
    }
}
