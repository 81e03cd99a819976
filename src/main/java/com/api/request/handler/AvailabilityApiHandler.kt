/*
 * Fetches availability entries and purchased content through AvailabilityService and reports each
 * result via deliver.
 */
package com.api.request.handler

import com.api.model.AvailabilityData
import com.api.model.content.Content
import com.api.request.api.AvailabilityService
import com.melvebex.api.ApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AvailabilityApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(AvailabilityService::class.java)

    /**
     * toMutableList makes a new list, so the callback can change it without touching the parsed
     * response.
     */
    suspend fun getAvailabilityList(
        availabilityData: AvailabilityData, success: suspend (MutableList<AvailabilityData>) -> Unit, error: suspend (ApiError) -> Unit
    ) = deliver(service.getAvailabilityList(availabilityData), { success(it.toMutableList()) }, error)

    suspend fun getPurchaseList(success: suspend (List<Content>) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.getPurchaseList(), success, error)
}
