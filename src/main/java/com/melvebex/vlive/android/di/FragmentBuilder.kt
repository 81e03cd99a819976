package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.main.details.DetailsFragment
import com.melvebex.vlive.android.ui.main.details.mvp.DetailsModule
import com.melvebex.vlive.android.ui.player.download.FreeUpSpaceFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** One @ContributesAndroidInjector line per fragment, dialog and bottom sheet. */
@Module
abstract class FragmentBuilder {

    @ContributesAndroidInjector(modules = [DetailsModule::class])
    abstract fun detailsFragment(): DetailsFragment

    @ContributesAndroidInjector
    abstract fun freeUpSpaceFragment(): FreeUpSpaceFragment
}
