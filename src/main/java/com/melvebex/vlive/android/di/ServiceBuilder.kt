package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.firebase.VLiveMessagingService
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ServiceBuilder {

    @ContributesAndroidInjector
    abstract fun vliveMessagingService(): VLiveMessagingService
}
