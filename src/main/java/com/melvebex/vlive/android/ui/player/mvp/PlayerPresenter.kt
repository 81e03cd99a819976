/*
 * Sits between the player view and its repository. Most methods pass their arguments and the
 * caller's callbacks straight to the repository, while the rest wrap the callbacks so results
 * reach the view. Results for related content, subscribed plans and content details are handed to
 * a new coroutine on the main dispatcher before the view is touched; other callbacks call the view
 * on whatever thread the repository uses. Many callbacks check view() for null first, so a result
 * that arrives while no view is attached is dropped. attach leads to the view's init, and detach
 * cancels repository work before the base detach runs.
 */
package com.melvebex.vlive.android.ui.player.mvp

import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.LiveChanelGenre
import com.api.model.config.LiveChannelGenreResponse
import com.api.model.content.Content
import com.api.model.content.DrmApiResponse
import com.api.model.content.genre.ContentList
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.ui.epg.model.EPGResponse

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerPresenter @Inject constructor(
    private val repository: PlayerContract.Repository
) : PresenterImpl<PlayerContract.View>(), PlayerContract.Presenter {

    override fun dismissProgress() {
        // no implementation
    }

    override suspend fun loadRelated(contentId: String, page: String, profileType: String) {
        // The error lambda is empty, so a failed related-content load never reaches the view or
        // the caller.
        repository.loadRelated(contentId, page, {
            // The view is captured before the coroutine is launched, so loadRelatedContent is
            // called on that same view even if detach happens before the coroutine runs.
            view()?.let { v ->
                CoroutineScope(Dispatchers.Main).launch {
                    v.loadRelatedContent(it)
                }
            }
        }, { }, profileType)
    }

    override suspend fun getContentStream(
        contentId: String,
        availabilityId: String,
        packageId: String,
        success: (Stream) -> Unit,
        error: (ApiError) -> Unit
    ) {
        repository.getContentStream(contentId, availabilityId, packageId, success, error)
    }

    override fun checkedWatchedDuration(content: Content) {
        // The duration goes straight to the view with no switch to the main dispatcher, and
        // nothing happens when no view is attached.
        repository.checkedWatchedDuration(content) {
            view()?.updateWatchedDuration(it)
        }
    }

    override fun updateContinueWatching(content: Content, duration: Long, status: String, nextEpisodeId: String?) {
        repository.updateContinueWatching(content, duration, status, nextEpisodeId)
    }

    override suspend fun getPlaybackDetails(
        contentid: String,
        success: (DrmApiResponse) -> Unit,
        error: (ApiError) -> Unit
    ) {
        repository.getPlaybackDetails(contentid, success, error)
    }

    override fun getSeasonAndEpisodes(seriesId: String, profileType: String?) {
        // Seasons and errors both go to the view; either one is dropped when view() is null.
        repository.getSeasonAndEpisodes(seriesId, {
            view()?.bindSeasons(it)
        }, {
            view()?.onError(it)
        }, profileType)
    }

    override fun fetchDrmToken(
        mediaId: String?,
        packageId: String?,
        drmScheme: String?,
        availabilityId: String?,
        success: (String) -> Unit,
        error: (ApiError) -> Unit
    ) {
        repository.fetchDrmToken(mediaId, packageId, drmScheme, availabilityId, success, error)
    }

    override fun getDrmLicenseUrl(): String {
        return repository.getDrmLicenseUrl()
    }

    override fun getSubscriber(): String? {
        return repository.getSubscriber()
    }

    override fun getSubscriberData(): Subscriber? {
        return repository.getSubscriberData()
    }

    override fun attach(view: PlayerContract.View) {
        // The base attach runs first, and init is then called on whatever view() returns.
        super.attach(view)
        view()?.init()
    }

    override fun detach() {
        // Repository work is cancelled before the base detach, so pending requests are stopped
        // before the view is released.
        repository.cancel()
        super.detach()
    }

    override fun getCountry(): String {
        return repository.getCountry()
    }

    override fun updateWatchCompletely(flag: Boolean) {
        repository.updateWatchCompletely(flag)
    }

    override suspend fun getSubscribedPlans(
        page: Int,
        additionalParams: MutableMap<String, String>
    ) {
        // Both outcomes are posted to the main dispatcher, and the requested page is passed back
        // with the plans so the view knows which page it is binding.
        repository.getSubscribedPlans(page, additionalParams, { response ->
            CoroutineScope(Dispatchers.Main).launch {
                view()?.bindSubscribedPlans(response, page)
            }
        }, { error ->
            CoroutineScope(Dispatchers.Main).launch {
                view()?.onError(error)
            }
        })
    }

    override fun getSubscriberCountry(): String? {
        return repository.getSubscriberCountry()
    }

    override suspend fun getAllGenreList(
        success: (LiveChannelGenreResponse<LiveChanelGenre>) -> Unit,
        error: (ApiError) -> Unit
    ) {
        // The caller's success and error callbacks run only while a view is attached.
        repository.getAllGenreList({
            if (view() != null) {
                dismissProgress()
                success(it)
            }
        }, {
            if (view() != null) {
                dismissProgress()
                error(it)
            }
        })
    }

    override suspend fun getChannelList(
        genreId: String?,
        success: (ContentList) -> Unit,
        error: (ApiError) -> Unit,
        page: Int
    ) {
        // genreId must not be null, because the !! throws NullPointerException before any request
        // is made. Here success is forwarded unguarded, but the error callback is gated on an
        // attached view.
        repository.getChannelList(genreId!!, { success(it) }, {
            if (view() != null) {
                error(it)
            }
        }, page)
    }

    override suspend fun getAllChannelList(genreId: String?, error: (ApiError) -> Unit) {
        // This always requests page 1 and binds the channels straight to the view.
        repository.getChannelList(genreId!!, { view()?.bindChannels(it) }, {
            if (view() != null) {
                error(it)
            }
        }, 1)
    }

    override suspend fun getMatchingChannelList(
        genreId: String?,
        error: (ApiError) -> Unit,
        related: (ContentList) -> Unit,
        page: Int
    ) {
        // Unlike getChannelList, both the related callback and the error callback are gated on an
        // attached view.
        repository.getChannelList(genreId!!, {
            if (view() != null) {
                related(it)
            }
        }, {
            if (view() != null) {
                error(it)
            }
        }, page)
    }

    override suspend fun getEpgChannelProgram(
        startDate: String,
        endDate: String,
        idepgchannel: MutableList<String>,
        success: (EPGResponse) -> Unit,
        error: (ApiError) -> Unit
    ) {
        // The repository result is parsed with Gson into an EPGResponse before the caller sees it,
        // while errors pass through unchanged. Malformed JSON makes fromJson throw inside this
        // callback, so success is not called.
        repository.getEpgChannelProgram(startDate, endDate, idepgchannel, { result ->
            val response = Gson().fromJson(result, EPGResponse::class.java)
            success(response)
        }, error)
    }

    override suspend fun getContentDetails(
        contentId: String?,
        action: AccountAction?,
        additionalParams: MutableMap<String, String>?,
        success: (Content) -> Unit,
        error: (ApiError) -> Unit
    ) {
        // When contentId is null, no request is made and neither callback ever fires.
        contentId?.let {
            repository.getContentDetails(contentId, additionalParams, { response ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Success is delivered only if a view is still attached when the
                    // main-dispatcher coroutine runs.
                    if (view() != null) {
                        success(response)
                    }
                }
            }, { apiError ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Errors go to the view's onError and then to the caller's error callback.
                    view()?.onError(apiError)
                    error(apiError)
                }
            })
        }
    }

    override suspend fun getAllTheContent(content: Content, page: Int) {
    }

    override suspend fun setStream(
        contentId: String,
        success: (Success) -> Unit,
        error: (ApiError) -> Unit
    ) {
        repository.setStream(contentId, success, error)
    }

    override suspend fun unsetStream(
        contentId: String,
        success: (Success) -> Unit,
        error: (ApiError) -> Unit
    ) {
        repository.unsetStream(contentId, success, error)
    }

    override suspend fun getContentData(
        contentId: String?,
        language: String,
        additionalParams: MutableMap<String, String>,
        success: (Content) -> Unit,
        error: (ApiError) -> Unit
    ) {
        // This uses the repository overload that takes a language and passes the callbacks through
        // untouched: there is no main-dispatcher switch and no view check. A null contentId throws
        // at the !! before the call.
        repository.getContentDetails(contentId!!, language, additionalParams, success, error)
    }

    override suspend fun getDrmToken(
        contentId: String,
        success: (Stream) -> Unit,
        error: (ApiError) -> Unit
    ) {
        repository.getDrmToken(contentId, success, error)
    }
}
