/*
 * Declares the endpoints that renew the device auth token and the user session. Each call suspends
 * and yields an ApiResult of Success, so a failure comes back as a NetworkResponse case rather
 * than an exception.
 */
package com.api.request.api

import com.api.model.Success
import com.melvebex.api.coroutines.ApiResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SessionService {

    /**
     * Retrofit leaves a null providerId out of the query string, and the raw RequestBody is sent
     * unchanged.
     */
    @POST("device/token")
    suspend fun refreshAuthToken(
        @Query("providerid") providerId: String?, @Query("hash") hash: String, @Query("reset") reset: String, @Body body: RequestBody
    ): ApiResult<Success>

    @POST("session")
    suspend fun refreshUserSession(@QueryMap query: Map<String, String>): ApiResult<Success>

    @POST(REFRESH_SESSION)
    suspend fun refreshSessionJWT(): ApiResult<Success>

    companion object {
        // Kept as a compile-time constant so the path can be used both in the annotation and from
        // other code.
        const val REFRESH_SESSION = "session/refresh"
    }
}
