package com.melvebex.vlive.android.ui.register.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class SignUpModule {

    @Binds
    abstract fun presenter(presenter: SignUpPresenter): SignUpContract.Presenter

    @Binds
    abstract fun repository(repository: SignUpRepository): SignUpContract.Repository
}
