package com.melvebex.vlive.android.di

import com.api.request.AuthInterceptor
import com.api.request.TokenAuthenticator
import com.google.gson.Gson
import com.melvebex.api.coroutines.NetworkResponseCallAdapterFactory
import com.melvebex.arc.core.inject.scope.BaseURL
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object NetworkModule {

    @Provides
    @Singleton
    fun retrofit(
        @BaseURL baseUrl: String,
        authInterceptor: AuthInterceptor,
        tokenAuthenticator: TokenAuthenticator,
        loggingInterceptor: HttpLoggingInterceptor,
        gson: Gson
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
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
