/*
 * Dagger module that binds the settings tab presenter and repository implementations to their
 * contract interfaces.
 */
package com.melvebex.vlive.android.ui.setting.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class TabSettingModule {

    @Binds
    abstract fun presenter(presenter: TabSettingPresenter): TabSettingContract.Presenter

    @Binds
    abstract fun repository(repository: TabSettingRepository): TabSettingContract.Repository
}
