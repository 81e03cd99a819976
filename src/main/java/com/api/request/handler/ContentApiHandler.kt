package com.api.request.handler

import com.api.model.FireContent
import com.api.model.Stream
import com.api.model.Success
import com.api.model.content.Content
import com.api.model.content.genre.ContentList
import com.api.request.api.ContentService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.toApiError
import retrofit2.Call
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContentApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(ContentService::class.java)

    /** A page of contents from a full URL (a category's endpoint); the call is returned for cancel(). */
    fun getContents(
        url: String,
        params: MutableMap<String, String>,
        success: (List<Content>) -> Unit,
        error: (ApiError) -> Unit,
        page: Int
    ): Call<ContentList> =
        service.getContents(url, params, page).enqueueCall({ success(it.data.orEmpty()) }, error)

    /** Contents matching the query; success gets the page and the total count. */
    suspend fun getContentList(
        map: HashMap<String, String>,
        success: (List<Content>, Int) -> Unit,
        error: (ApiError) -> Unit
    ) {
        when (val result = service.getContentList(map)) {
            is NetworkResponse.Success -> success(result.body.data.orEmpty(), result.body.totalCount ?: 0)
            else -> error(result.toApiError())
        }
    }

    /**
     * Fills the continue-watching entries with their contents' current details; entries whose
     * content is gone are dropped. If the lookup fails the entries come back as they were.
     */
    suspend fun getContentFireList(list: List<FireContent>, success: (List<FireContent>) -> Unit) {
        if (list.isEmpty()) return success(list)
        val ids = list.mapNotNull { it.objectid }.joinToString(",")
        when (val result = service.getContentList(mapOf("ids" to ids, "limit" to list.size.toString()))) {
            is NetworkResponse.Success -> {
                val contents = result.body.data.orEmpty().associateBy { it.objectid }
                success(list.mapNotNull { fire -> contents[fire.objectid]?.let { FireContent(fire.objectid, it.title, fire.watchedDuration) } })
            }
            else -> success(list)
        }
    }

    suspend fun getContentStream(
        contentId: String,
        availabilityId: String,
        packageId: String,
        success: (Stream) -> Unit,
        error: (ApiError) -> Unit
    ) {
        when (val result = service.getContentStream(contentId, availabilityId, packageId)) {
            is NetworkResponse.Success -> success(result.body)
            else -> error(result.toApiError())
        }
    }

    suspend fun getContentDetails(
        id: String,
        params: Map<String, String>,
        success: (Content) -> Unit,
        error: (ApiError) -> Unit
    ) {
        when (val result = service.getContentDetails(id, params)) {
            is NetworkResponse.Success -> success(result.body)
            else -> error(result.toApiError())
        }
    }

    /** Asks the server whether the signed-in subscriber may start one more stream. */
    suspend fun authorizeStream(success: (Success) -> Unit, error: (ApiError) -> Unit) {
        when (val result = service.authorizeStream()) {
            is NetworkResponse.Success -> success(result.body)
            else -> error(result.toApiError())
        }
    }
}
