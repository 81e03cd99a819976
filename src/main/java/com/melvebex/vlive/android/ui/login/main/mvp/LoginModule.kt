package com.melvebex.vlive.android.ui.login.main.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class LoginModule {

    @Binds
    abstract fun presenter(presenter: LoginPresenter): LoginContract.Presenter

    @Binds
    abstract fun repository(repository: LoginRepository): LoginContract.Repository
}
