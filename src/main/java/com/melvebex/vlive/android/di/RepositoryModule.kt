package com.melvebex.vlive.android.di

import dagger.Module

/** Repositories bound outside the screen modules. */
@Module
abstract class RepositoryModule
