/*
 * Dagger module that binds ProfilePresenter and ProfileRepository as the implementations injected
 * for the profile contract interfaces.
 */
package com.melvebex.vlive.android.ui.setting.profile.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class ProfileModule {

    @Binds
    abstract fun presenter(presenter: ProfilePresenter): ProfileContract.Presenter

    @Binds
    abstract fun repository(repository: ProfileRepository): ProfileContract.Repository
}
