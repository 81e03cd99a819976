package com.api.request.api

import com.api.model.Success
import com.melvebex.api.coroutines.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface SubscriberService {

    @POST("subscriber/parental/verify")
    suspend fun verifyParentalControlPin(@Body body: Map<String, String>): ApiResult<Success>

    @POST("subscriber/parental/otp")
    suspend fun getParentalControlOtp(@Body body: Map<String, String>): ApiResult<Success>

    @POST("subscriber/parental/reset")
    suspend fun updateResetParentalControlPin(@Body body: Map<String, String>): ApiResult<Success>
}
