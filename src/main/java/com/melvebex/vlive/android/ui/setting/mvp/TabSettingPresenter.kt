/*
 * Settings tab presenter that calls init on the view as soon as it attaches. It answers each
 * feature check by delegating to the repository and keeps no state of its own.
 */
package com.melvebex.vlive.android.ui.setting.mvp

import com.melvebex.arc.core.mvp.PresenterImpl
import javax.inject.Inject

class TabSettingPresenter @Inject constructor(
    private val repository: TabSettingContract.Repository
) : PresenterImpl<TabSettingContract.View>(), TabSettingContract.Presenter {

    override fun attach(view: TabSettingContract.View) {
        super.attach(view)
        view()?.init()
    }

    override fun hasMyDevicesEnable() = repository.hasMyDevicesEnable()

    override fun hasMyPlansEnable() = repository.hasMyPlansEnable()

    override fun hasMyPurchasesEnable() = repository.hasMyPurchasesEnable()
}
