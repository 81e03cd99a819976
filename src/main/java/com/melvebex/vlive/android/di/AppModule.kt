package com.melvebex.vlive.android.di

import android.content.Context
import com.google.gson.Gson
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.inject.scope.BaseURL
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.VLiveApp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.logging.HttpLoggingInterceptor

@Module
object AppModule {

    @Provides
    @AppContext
    fun context(app: VLiveApp): Context = app

    @Provides
    @BaseURL
    fun baseUrl(@AppContext context: Context): String = context.getString(R.string.base_url)

    @Provides
    @Singleton
    fun loggingInterceptor() = HttpLoggingInterceptor()

    @Provides
    @Singleton
    fun gson() = Gson()
}
