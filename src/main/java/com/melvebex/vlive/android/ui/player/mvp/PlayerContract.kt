/*
 * Declares the player screen's MVP contract and wires it for Dagger: PlayerModule binds
 * PlayerPresenter and PlayerRepository to the contract's Presenter and Repository interfaces.
 * PlayerRepository holds no state of its own; each method forwards to a content, DRM or
 * subscription API handler or to the Firebase continue-watching contract, or reads from or writes
 * to AppDatabase or PrefManager. Network results come back through success and error lambdas
 * rather than return values, so a caller learns the outcome only inside those callbacks.
 */
package com.melvebex.vlive.android.ui.player.mvp

import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.LiveChanelGenre
import com.api.model.config.LiveChannelGenreResponse
import com.api.model.content.Content
import com.api.model.content.DrmApiResponse
import com.api.model.content.genre.ContentList
import com.api.model.plan.Plan
import com.api.model.subscriber.Subscriber
import com.api.request.handler.ContentApiHandler
import com.api.request.handler.DrmApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.ui.epg.model.EPGResponse
import dagger.Binds
import dagger.Module
import javax.inject.Inject

interface PlayerContract {
    /**
     * Operations a presenter can call on the player UI; updateWatchedDuration accepts the nullable
     * Long that Repository.checkedWatchedDuration hands to its callback.
     */
    interface View : BaseView {
        fun init()
        fun loadRelatedContent(related: ContentList)
        fun updateWatchedDuration(duration: Long?)
        fun bindSeasons(seasons: ContentList)
        fun onError(error: ApiError)
        fun bindSubscribedPlans(plans: List<Plan>, page: Int)
        fun bindChannels(channels: ContentList)
    }

    /**
     * Several methods here, such as loadRelated, checkedWatchedDuration, getSeasonAndEpisodes and
     * getSubscribedPlans, take no result lambdas, while their repository counterparts require
     * them, so the implementation must build those callbacks itself.
     */
    interface Presenter : BasePresenter<View> {
        fun dismissProgress()
        suspend fun loadRelated(contentId: String, page: String, profileType: String)
        suspend fun getContentStream(
            contentId: String, availabilityId: String, packageId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit
        )
        fun checkedWatchedDuration(content: Content)
        fun updateContinueWatching(content: Content, duration: Long, status: String, nextEpisodeId: String?)
        suspend fun getPlaybackDetails(contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit)
        fun getSeasonAndEpisodes(seriesId: String, profileType: String?)
        fun fetchDrmToken(
            mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?, success: (String) -> Unit,
            error: (ApiError) -> Unit
        )
        fun getDrmLicenseUrl(): String
        fun getSubscriber(): String?
        fun getSubscriberData(): Subscriber?
        fun getCountry(): String
        fun updateWatchCompletely(flag: Boolean)
        suspend fun getSubscribedPlans(page: Int, additionalParams: MutableMap<String, String>)
        fun getSubscriberCountry(): String?
        suspend fun getAllGenreList(success: (LiveChannelGenreResponse<LiveChanelGenre>) -> Unit, error: (ApiError) -> Unit)
        /**
         * genreId is nullable here but non-null on Repository.getChannelList, so a null must be
         * handled before delegating.
         */
        suspend fun getChannelList(genreId: String?, success: (ContentList) -> Unit, error: (ApiError) -> Unit, page: Int)
        suspend fun getAllChannelList(genreId: String?, error: (ApiError) -> Unit)
        suspend fun getMatchingChannelList(genreId: String?, error: (ApiError) -> Unit, related: (ContentList) -> Unit, page: Int)
        /**
         * The success type here is EPGResponse while Repository.getEpgChannelProgram delivers a
         * String, so this callback cannot be passed through unchanged.
         */
        suspend fun getEpgChannelProgram(
            startDate: String, endDate: String, idepgchannel: MutableList<String>, success: (EPGResponse) -> Unit,
            error: (ApiError) -> Unit
        )
        /**
         * Accepts a nullable id and an AccountAction; the matching repository overload takes a
         * non-null id and no action.
         */
        suspend fun getContentDetails(
            contentId: String?, action: AccountAction?, additionalParams: MutableMap<String, String>?, success: (Content) -> Unit,
            error: (ApiError) -> Unit
        )
        suspend fun getAllTheContent(content: Content, page: Int)
        suspend fun setStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        suspend fun unsetStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        /**
         * Has the same parameter shape as the repository's getContentDetails overload that takes a
         * language.
         */
        suspend fun getContentData(
            contentId: String?, language: String, additionalParams: MutableMap<String, String>, success: (Content) -> Unit,
            error: (ApiError) -> Unit
        )
        suspend fun getDrmToken(contentId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit)
    }

    /**
     * Network calls are suspend functions reporting through callbacks; the non-suspending members
     * either read local storage or call handler methods that are not suspend functions themselves.
     */
    interface Repository : BaseRepository<Presenter> {
        suspend fun loadRelated(
            contentId: String, page: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit, profileType: String
        )
        suspend fun getContentStream(
            contentId: String, availabilityId: String, packageId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit
        )
        fun checkedWatchedDuration(content: Content, callback: (Long?) -> Unit)
        fun updateContinueWatching(content: Content, duration: Long, status: String, nextEpisodeId: String?)
        suspend fun getPlaybackDetails(contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit)
        fun getSeasonAndEpisodes(
            seriesId: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit, profileType: String?
        )
        fun fetchDrmToken(
            mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?, success: (String) -> Unit,
            error: (ApiError) -> Unit
        )
        fun getDrmLicenseUrl(): String
        fun getSubscriber(): String?
        fun getSubscriberData(): Subscriber?
        fun getCountry(): String
        fun updateWatchCompletely(flag: Boolean)
        suspend fun getSubscribedPlans(
            page: Int, additionalParams: MutableMap<String, String>, success: (List<Plan>) -> Unit, error: (ApiError) -> Unit
        )
        fun getSubscriberCountry(): String?
        suspend fun getAllGenreList(success: (LiveChannelGenreResponse<LiveChanelGenre>) -> Unit, error: (ApiError) -> Unit)
        suspend fun getChannelList(genreId: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit, page: Int)
        suspend fun getEpgChannelProgram(
            startDate: String, endDate: String, idepgchannel: MutableList<String>, success: (String) -> Unit,
            error: (ApiError) -> Unit
        )
        /**
         * The two overloads differ only by language; the second merges it into the request
         * parameters.
         */
        suspend fun getContentDetails(
            contentId: String, additionalParams: MutableMap<String, String>?, success: (Content) -> Unit,
            error: (ApiError) -> Unit
        )
        suspend fun getContentDetails(
            contentId: String, language: String, additionalParams: MutableMap<String, String>, success: (Content) -> Unit,
            error: (ApiError) -> Unit
        )
        suspend fun setStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        suspend fun unsetStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        suspend fun getDrmToken(contentId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit)
    }
}

@Module
abstract class PlayerModule {
    @Binds abstract fun presenter(presenter: PlayerPresenter): PlayerContract.Presenter
    @Binds abstract fun repository(repository: PlayerRepository): PlayerContract.Repository
}

class PlayerRepository @Inject constructor(
    private val prefManager: PrefManager, private val appDatabase: AppDatabase, private val firebaseContract: FirebaseContract,
    private val contentApiHandler: ContentApiHandler, private val drmApiHandler: DrmApiHandler,
    private val subscriptionApiHandler: SubscriptionApiHandler
) : RepositoryImpl<PlayerContract.Presenter>(), PlayerContract.Repository {

    /**
     * The handler takes profileType before the callbacks, so the arguments are reordered here.
     */
    override suspend fun loadRelated(
        contentId: String, page: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit, profileType: String
    ) = contentApiHandler.getRelated(contentId, page, profileType, success, error)

    override suspend fun getContentStream(
        contentId: String, availabilityId: String, packageId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit
    ) = contentApiHandler.getContentStream(contentId, availabilityId, packageId, success, error)

    /**
     * Whatever nullable duration the Firebase contract reports is handed to the callback
     * unchanged.
     */
    override fun checkedWatchedDuration(content: Content, callback: (Long?) -> Unit) =
        firebaseContract.isInContinueWatching(content, callback)

    override fun updateContinueWatching(content: Content, duration: Long, status: String, nextEpisodeId: String?) =
        firebaseContract.updateContinueWatching(content, duration, status, nextEpisodeId)

    override suspend fun getPlaybackDetails(contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit) =
        drmApiHandler.fetchV2DrmToken(contentid, success, error)

    override fun getSeasonAndEpisodes(
        seriesId: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit, profileType: String?
    ) = contentApiHandler.getSeasonAndEpisodes(seriesId, profileType, success, error)

    /**
     * Passes a fixed string argument to the handler in addition to the caller's values.
     */
    override fun fetchDrmToken(
        mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?, success: (String) -> Unit,
        error: (ApiError) -> Unit
    ) = drmApiHandler.fetchDrmTokenAsync(mediaId, packageId, drmScheme, availabilityId, "NO", success, error)

    /**
     * The fixed suffix is appended directly to the stored license URL with no separator, so the
     * stored value must already end with any separator it needs.
     */
    override fun getDrmLicenseUrl(): String = "${prefManager.drmLicenseUrl()}keetv"

    /**
     * Null when no subscriber is stored in the database.
     */
    override fun getSubscriber(): String? = appDatabase.getSubscriber()?.subscriberId

    override fun getSubscriberData(): Subscriber? = appDatabase.getSubscriber()

    /**
     * Reads the same preference as getSubscriberCountry, exposed here as non-null.
     */
    override fun getCountry(): String = prefManager.countryCode

    override fun updateWatchCompletely(flag: Boolean) {
        prefManager.watchCompletely = flag
    }

    /**
     * The page size comes from the stored app config and is null when none is stored; the two
     * lambdas only forward to success and error.
     */
    override suspend fun getSubscribedPlans(
        page: Int, additionalParams: MutableMap<String, String>, success: (List<Plan>) -> Unit, error: (ApiError) -> Unit
    ) = subscriptionApiHandler.getSubscribedPlans(page, prefManager.appConfig?.defaultPageSize, additionalParams, {
        success(it)
    }, { error(it) })

    override fun getSubscriberCountry(): String? = prefManager.countryCode

    override suspend fun getAllGenreList(
        success: (LiveChannelGenreResponse<LiveChanelGenre>) -> Unit, error: (ApiError) -> Unit
    ) = contentApiHandler.getGenreList(success, error)

    /**
     * The handler takes page before the callbacks, so the arguments are reordered here.
     */
    override suspend fun getChannelList(genreId: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit, page: Int) =
        contentApiHandler.getChannelList(genreId, page, success, error)

    override suspend fun getEpgChannelProgram(
        startDate: String, endDate: String, idepgchannel: MutableList<String>, success: (String) -> Unit,
        error: (ApiError) -> Unit
    ) = contentApiHandler.getEpgChannelProgram(startDate, endDate, idepgchannel, success, error)

    /**
     * A null additionalParams is sent as an empty map.
     */
    override suspend fun getContentDetails(
        contentId: String, additionalParams: MutableMap<String, String>?, success: (Content) -> Unit, error: (ApiError) -> Unit
    ) = contentApiHandler.getContentDetails(contentId, additionalParams.orEmpty(), success, error)

    /**
     * Map.plus builds a new map, so the caller's map is left untouched and any existing language
     * key is overwritten; for example, {sort=asc} with language "en" sends {sort=asc,
     * language=en}.
     */
    override suspend fun getContentDetails(
        contentId: String, language: String, additionalParams: MutableMap<String, String>, success: (Content) -> Unit,
        error: (ApiError) -> Unit
    ) = contentApiHandler.getContentDetails(contentId, additionalParams + ("language" to language), success, error)

    override suspend fun setStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        contentApiHandler.setStream(contentId, success, error)

    override suspend fun unsetStream(contentId: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        contentApiHandler.unsetStream(contentId, success, error)

    override suspend fun getDrmToken(contentId: String, success: (Stream) -> Unit, error: (ApiError) -> Unit) =
        drmApiHandler.getDrmToken(contentId, success, error)
}
