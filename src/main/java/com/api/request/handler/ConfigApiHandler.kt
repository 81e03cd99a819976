package com.api.request.handler

import com.api.model.config.Config
import com.api.request.api.ConfigService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigApiHandler @Inject constructor(retrofit: Retrofit) {

    private val configService = retrofit.create(ConfigService::class.java)

    suspend fun getConfig(success: (Config) -> Unit, error: (ApiError) -> Unit) {
        when (val result = configService.getConfig()) {
            is NetworkResponse.Success -> success(result.body)
            else -> error(result.toApiError())
        }
    }
}
