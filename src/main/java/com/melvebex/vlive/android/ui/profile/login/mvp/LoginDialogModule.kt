package com.melvebex.vlive.android.ui.profile.login.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class LoginDialogModule {

    @Binds
    abstract fun presenter(presenter: LoginDialogPresenter): LoginDialogContract.Presenter

    @Binds
    abstract fun repository(repository: LoginDialogRepository): LoginDialogContract.Repository
}
