/*
 * Retrofit calls for catalog content, related items, episodes, live channels, guide data and
 * stream actions. Most are suspend functions wrapped in ApiResult; getContents and getEpisodes
 * return a Call, which the caller executes or enqueues itself.
 */
package com.api.request.api

import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.LiveChanelGenre
import com.api.model.config.LiveChannelGenreResponse
import com.api.model.content.Content
import com.api.model.content.genre.ContentList
import com.google.gson.JsonObject
import com.melvebex.api.coroutines.ApiResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ContentService {

    @GET
    fun getContents(@Url url: String, @QueryMap params: Map<String, String>, @Query("page") page: Int): Call<ContentList>

    @GET("content")
    suspend fun getContentList(@QueryMap params: Map<String, String>): ApiResult<ContentList>

    @GET("content/{id}")
    suspend fun getContentDetails(@Path("id") id: String, @QueryMap params: Map<String, String>): ApiResult<Content>

    @GET("content/{id}/stream")
    suspend fun getContentStream(
        @Path("id") contentId: String, @Query("availabilityid") availabilityId: String, @Query("packageid") packageId: String
    ): ApiResult<Stream>

    @POST("stream/authorize")
    suspend fun authorizeStream(): ApiResult<Success>

    /**
     * profiletype takes values such as those profileType returns; Retrofit leaves out a query
     * parameter whose value is null.
     */
    @GET("content/{id}/related")
    suspend fun getRelated(@Path("id") contentId: String, @Query("page") page: String, @Query("profiletype") profileType: String?): ApiResult<ContentList>

    @GET("content/{id}/episodes")
    fun getEpisodes(@Path("id") seriesId: String, @Query("profiletype") profileType: String?): Call<ContentList>

    @GET("live/genres")
    suspend fun getGenres(): ApiResult<LiveChannelGenreResponse<LiveChanelGenre>>

    @GET("live/channels")
    suspend fun getChannels(@Query("genreid") genreId: String, @Query("page") page: Int): ApiResult<ContentList>

    /**
     * The response stays a raw JsonObject, so callers read its fields by name.
     */
    @GET("epg")
    suspend fun getEpg(@Query("startdate") startDate: String, @Query("enddate") endDate: String, @Query("ids") ids: String): ApiResult<JsonObject>

    /**
     * Both path parts are filled at call time, e.g. id c1 with action start gives stream/c1/start.
     */
    @POST("stream/{id}/{action}")
    suspend fun stream(@Path("id") contentId: String, @Path("action") action: String): ApiResult<Success>
}
