/*
 * Loads the remote Config through ConfigService, then passes it to success or passes any failure,
 * as an ApiError, to error.
 */
package com.api.request.handler

import com.api.model.config.Config
import com.api.request.api.ConfigService
import com.melvebex.api.ApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(ConfigService::class.java)

    suspend fun getConfig(success: suspend (Config) -> Unit, error: (ApiError) -> Unit) = deliver(service.getConfig(), success, error)
}
