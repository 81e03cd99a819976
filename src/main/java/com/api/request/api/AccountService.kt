package com.api.request.api

import com.api.model.Captcha
import com.api.model.LookUpResult
import com.api.model.Success
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountService {

    @GET("account/lookup")
    suspend fun lookUp(@Query("type") type: String, @Query("value") value: String): ApiResult<LookUpResult>

    @POST("account/login")
    suspend fun login(@Body body: Map<String, String>): ApiResult<Success>

    @GET("captcha")
    suspend fun captcha(): ApiResult<Captcha>

    @POST("account/signup")
    suspend fun signUp(@Body body: Map<String, String>): ApiResult<Success>

    @POST("account/otp")
    suspend fun sendOtp(@Body body: Map<String, String>): ApiResult<Success>

    @POST("account/otp/verify")
    suspend fun verifyOtp(@Body body: Map<String, String>): ApiResult<Success>
}
