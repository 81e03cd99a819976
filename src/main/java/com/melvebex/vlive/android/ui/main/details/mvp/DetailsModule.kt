package com.melvebex.vlive.android.ui.main.details.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class DetailsModule {
    @Binds
    abstract fun presenter(presenter: DetailsPresenter): DetailsContract.Presenter

    @Binds
    abstract fun repository(repository: DetailsRepository): DetailsContract.Repository
}
