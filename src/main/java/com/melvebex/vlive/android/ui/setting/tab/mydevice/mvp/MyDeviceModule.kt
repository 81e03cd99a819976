/*
 * Dagger module binding MyDevicePresenter and MyDeviceRepository as the implementations of the
 * device tab's contract interfaces.
 */
package com.melvebex.vlive.android.ui.setting.tab.mydevice.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class MyDeviceModule {

    @Binds
    abstract fun presenter(presenter: MyDevicePresenter): MyDeviceContract.Presenter

    @Binds
    abstract fun repository(repository: MyDeviceRepository): MyDeviceContract.Repository
}
