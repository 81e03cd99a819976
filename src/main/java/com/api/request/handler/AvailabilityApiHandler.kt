package com.api.request.handler

import com.api.model.AvailabilityData
import com.api.model.content.Content
import com.api.request.api.AvailabilityService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AvailabilityApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(AvailabilityService::class.java)

    suspend fun getAvailabilityList(
        availabilityData: AvailabilityData,
        success: suspend (MutableList<AvailabilityData>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) {
        when (val result = service.getAvailabilityList(availabilityData)) {
            is NetworkResponse.Success -> success(result.body.toMutableList())
            else -> error(result.toApiError())
        }
    }

    suspend fun getPurchaseList(
        success: suspend (List<Content>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) {
        when (val result = service.getPurchaseList()) {
            is NetworkResponse.Success -> success(result.body)
            else -> error(result.toApiError())
        }
    }
}
