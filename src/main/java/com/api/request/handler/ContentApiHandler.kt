/*
 * Wraps ContentService for content lists, details, streams, related items, episodes, live-channel
 * genres, channels and EPG data. Most methods suspend and go through deliver. getContents and
 * getSeasonAndEpisodes instead enqueue a Call, and getContents returns it so the caller can cancel
 * it. getContentFireList never reports an error: it adds titles to the given FireContent items and
 * falls back to the input list.
 */
package com.api.request.handler

import com.api.model.FireContent
import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.LiveChanelGenre
import com.api.model.config.LiveChannelGenreResponse
import com.api.model.content.Content
import com.api.model.content.genre.ContentList
import com.api.request.api.ContentService
import com.melvebex.api.ApiError
import com.melvebex.api.coroutines.NetworkResponse
import retrofit2.Call
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContentApiHandler @Inject constructor(retrofit: Retrofit) {

    private val service = retrofit.create(ContentService::class.java)

    /**
     * A missing data list is reported as empty, and page is sent separately from params.
     */
    fun getContents(url: String, params: MutableMap<String, String>, success: (List<Content>) -> Unit, error: (ApiError) -> Unit, page: Int): Call<ContentList> =
        service.getContents(url, params, page).enqueueCall({ success(it.data.orEmpty()) }, error)

    /**
     * A null totalCount is reported as 0.
     */
    suspend fun getContentList(map: HashMap<String, String>, success: (List<Content>, Int) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getContentList(map), { success(it.data.orEmpty(), it.totalCount ?: 0) }, error)

    /**
     * Fetches every id in one request, with limit set to the number of input items.
     */
    suspend fun getContentFireList(list: List<FireContent>, success: (List<FireContent>) -> Unit) {
        // An empty input list is passed back unchanged, without making a request.
        if (list.isEmpty()) return success(list)
        // Items with a null objectid are left out of the ids. For example, three items with ids a,
        // b and null send ids=a,b and limit=3.
        val result = service.getContentList(mapOf("ids" to list.mapNotNull { it.objectid }.joinToString(","), "limit" to list.size.toString()))
        // Any failure hands back the original list, so the caller still gets its callback.
        if (result !is NetworkResponse.Success) return success(list)
        // Results are keyed by objectid; if two results share an id, the last one wins.
        val contents = result.body.data.orEmpty().associateBy { it.objectid }
        // The output keeps input order and drops any item the response lacked. Each kept item is
        // rebuilt with the fetched title and its original watched duration.
        success(list.mapNotNull { fire -> contents[fire.objectid]?.let { FireContent(fire.objectid, it.title, fire.watchedDuration) } })
    }

    suspend fun getContentStream(contentId: String, availabilityId: String, packageId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getContentStream(contentId, availabilityId, packageId), success, error)

    suspend fun getContentDetails(id: String, params: Map<String, String>, success: (Content) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getContentDetails(id, params), success, error)

    suspend fun authorizeStream(success: (Success) -> Unit, error: (ApiError) -> Unit) = deliver(service.authorizeStream(), success, error)

    suspend fun getRelated(contentId: String, page: String, profileType: String?, success: (ContentList) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getRelated(contentId, page, profileType), success, error)

    /**
     * Unlike getContents, this does not return the Call, so the caller cannot cancel it.
     */
    fun getSeasonAndEpisodes(seriesId: String, profileType: String?, success: (ContentList) -> Unit, error: (ApiError) -> Unit) {
        service.getEpisodes(seriesId, profileType).enqueueCall(success, error)
    }

    suspend fun getGenreList(success: (LiveChannelGenreResponse<LiveChanelGenre>) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getGenres(), success, error)

    suspend fun getChannelList(genreId: String, page: Int, success: (ContentList) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getChannels(genreId, page), success, error)

    /**
     * The ids are joined with commas, and the response body is handed on in its toString form.
     */
    suspend fun getEpgChannelProgram(startDate: String, endDate: String, ids: List<String>, success: (String) -> Unit, error: (ApiError) -> Unit) =
        deliver(service.getEpg(startDate, endDate, ids.joinToString(",")), { success(it.toString()) }, error)

    /**
     * setStream and unsetStream share one endpoint and differ only in the action argument.
     */
    suspend fun setStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit) = deliver(service.stream(contentId, "set"), success, error)

    suspend fun unsetStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit) = deliver(service.stream(contentId, "unset"), success, error)
}
