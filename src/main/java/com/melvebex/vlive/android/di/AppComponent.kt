/*
 * The root singleton Dagger graph. It combines the framework, app, network, repository and
 * per-screen injector modules, and injects VLiveApp itself. The factory takes the app instance.
 * The getters expose selected singletons to code that reads the component directly instead of
 * being injected.
 */
package com.melvebex.vlive.android.di

import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.request.handler.AccountApiHandler
import com.api.request.handler.SessionApiHandler
import com.melvebex.vlive.android.VLiveApp
import com.melvebex.vlive.android.ui.my_download.mvp.DownloadContract
import com.melvebex.vlive.android.ui.player.download.PlayerDownloadTracker
import com.melvebex.vlive.android.ui.seeall.mvp.SeeAllContract
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class, AppModule::class, NetworkModule::class, ActivityBuilder::class, FragmentBuilder::class,
        ServiceBuilder::class, RepositoryModule::class
    ]
)
interface AppComponent : AndroidInjector<VLiveApp> {
    /**
     * Getters like these let code holding VLiveApp.appComponent pull these objects without field
     * injection.
     */
    fun prefManager(): PrefManager
    fun appDatabase(): AppDatabase
    fun sessionApiHandler(): SessionApiHandler
    fun accountApiHandler(): AccountApiHandler
    fun retrofit(): Retrofit
    fun downloadRepository(): DownloadContract.Repository
    fun seeAllRepository(): SeeAllContract.Repository
    fun playerDownloadTracker(): PlayerDownloadTracker

    @Component.Factory
    interface Factory : AndroidInjector.Factory<VLiveApp> {
        override fun create(@BindsInstance instance: VLiveApp): AppComponent
    }
}
