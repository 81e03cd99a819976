/*
 * Retrofit calls for account lookup, captcha fetch and account actions, each returning an
 * ApiResult.
 */
package com.api.request.api

import com.api.model.Captcha
import com.api.model.LookUpResult
import com.api.model.Success
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountService {

    @GET("account/lookup")
    suspend fun lookUp(@Query("type") type: String, @Query("value") value: String): ApiResult<LookUpResult>

    @GET("captcha")
    suspend fun captcha(): ApiResult<Captcha>

    /**
     * encoded = true inserts action as given, so a value such as a/b keeps its slash and reaches a
     * nested path.
     */
    @POST("account/{action}")
    suspend fun post(@Path("action", encoded = true) action: String, @Body body: Map<String, String>): ApiResult<Success>
}
