package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.main.MainActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** One @ContributesAndroidInjector line per activity. */
@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity
}
