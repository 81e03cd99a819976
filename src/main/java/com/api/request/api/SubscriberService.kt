/*
 * Declares one parental-control endpoint whose last path segment chooses the action.
 * SubscriberApiHandler passes verify, otp or reset, each with matching body keys.
 */
package com.api.request.api

import com.api.model.Success
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface SubscriberService {

    @POST("subscriber/parental/{action}")
    suspend fun parental(@Path("action") action: String, @Body body: Map<String, String>): ApiResult<Success>
}
