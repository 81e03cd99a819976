/*
 * Supplies app-wide objects: the context, a base URL from resources, Gson, a logging interceptor,
 * and one Retrofit instance. That Retrofit is built on an OkHttp client with auth handling, using
 * AuthInterceptor and TokenAuthenticator taken from the graph.
 */
package com.melvebex.vlive.android.di

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.api.request.AuthInterceptor
import com.api.request.TokenAuthenticator
import com.google.gson.Gson
import com.melvebex.api.coroutines.NetworkResponseCallAdapterFactory
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.inject.scope.BaseURL
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.VLiveApp
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object AppModule {
    /**
     * The context and base URL are unscoped, so each injection calls these again.
     */
    @Provides @AppContext fun context(app: VLiveApp): Context = app
    @Provides @BaseURL fun baseUrl(@AppContext context: Context): String = context.getString(R.string.base_url)
    /**
     * Created at its default level, which logs nothing until a level is set.
     */
    @Provides @Singleton fun loggingInterceptor() = HttpLoggingInterceptor()
    @Provides @Singleton fun gson() = Gson()
}

@Module
object NetworkModule {
    @Provides @Singleton fun retrofit(
        @BaseURL baseUrl: String, authInterceptor: AuthInterceptor, tokenAuthenticator: TokenAuthenticator,
        loggingInterceptor: HttpLoggingInterceptor, gson: Gson
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .client(
            OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .authenticator(tokenAuthenticator)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .build()
        )
        .addCallAdapterFactory(NetworkResponseCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
