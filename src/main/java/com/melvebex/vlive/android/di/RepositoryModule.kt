package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.my_download.mvp.*
import com.melvebex.vlive.android.ui.seeall.mvp.*
import dagger.*

@Module
abstract class RepositoryModule {
    @Binds abstract fun downloadRepository(repository: DownloadRepository): DownloadContract.Repository
    @Binds internal abstract fun seeAllRepository(repository: SeeAllRepository): SeeAllContract.Repository
}
