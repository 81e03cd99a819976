package com.melvebex.vlive.android.ui.notification.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class NotificationModule {

    @Binds
    abstract fun presenter(presenter: NotificationPresenter): NotificationContract.Presenter

    @Binds
    abstract fun repository(repository: NotificationRepository): NotificationContract.Repository
}
