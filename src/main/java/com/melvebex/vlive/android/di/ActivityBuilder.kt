package com.melvebex.vlive.android.di

import dagger.Module

/** One @ContributesAndroidInjector line per activity. */
@Module
abstract class ActivityBuilder
