package com.melvebex.vlive.android.di

import dagger.Module

/** One @ContributesAndroidInjector line per fragment, dialog and bottom sheet. */
@Module
abstract class FragmentBuilder
