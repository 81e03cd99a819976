package com.melvebex.vlive.android.ui.player.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class PlayerModule {
    @Binds
    abstract fun presenter(presenter: PlayerPresenter): PlayerContract.Presenter

    @Binds
    abstract fun repository(repository: PlayerRepository): PlayerContract.Repository
}
