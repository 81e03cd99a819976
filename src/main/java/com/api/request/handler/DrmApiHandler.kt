/*
 * Looks up DRM tokens through DrmService. fetchDrmTokenAsync enqueues a Call and reports only the
 * value field of the response. The two suspend methods go through deliver.
 */
package com.api.request.handler

import com.api.model.Stream
import com.api.model.content.DrmApiResponse
import com.api.request.api.DrmService
import com.melvebex.api.ApiError
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DrmApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(DrmService::class.java)

    fun fetchDrmTokenAsync(
        mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?, reset: String,
        success: (String) -> Unit, error: (ApiError) -> Unit
    ) {
        // Nullable arguments are passed through as they are, and success receives the value string
        // rather than the wrapper.
        service.fetchDrmToken(mediaId, packageId, drmScheme, availabilityId, reset).enqueueCall({ success(it.value) }, error)
    }

    suspend fun fetchV2DrmToken(contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.fetchPlaybackDetails(contentid), success, error)

    suspend fun getDrmToken(contentId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit) = deliver(service.getDrmToken(contentId), success, error)
}
