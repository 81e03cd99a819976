/*
 * Maps concrete repositories onto their contract interfaces, so injecting
 * DownloadContract.Repository or SeeAllContract.Repository yields these implementations.
 */
package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.my_download.mvp.DownloadContract
import com.melvebex.vlive.android.ui.my_download.mvp.DownloadRepository
import com.melvebex.vlive.android.ui.seeall.mvp.SeeAllContract
import com.melvebex.vlive.android.ui.seeall.mvp.SeeAllRepository
import dagger.Binds
import dagger.Module

@Module
abstract class RepositoryModule {
    @Binds abstract fun downloadRepository(repository: DownloadRepository): DownloadContract.Repository
    @Binds internal abstract fun seeAllRepository(repository: SeeAllRepository): SeeAllContract.Repository
}
