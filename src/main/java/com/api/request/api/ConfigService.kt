/*
 * Fetches the remote Config that PrefManager caches.
 */
package com.api.request.api

import com.api.model.config.Config
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.GET

interface ConfigService {

    @GET("config")
    suspend fun getConfig(): ApiResult<Config>
}
