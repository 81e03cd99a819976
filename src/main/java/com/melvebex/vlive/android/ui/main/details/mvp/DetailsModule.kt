/*
 * Wires the details screen's MVP layer. Dagger binds DetailsPresenter and DetailsRepository to
 * their contract interfaces. The presenter turns view requests into repository calls, and the
 * repository forwards them to API handlers, the local database, PrefManager or the Firebase
 * contract. Network results come back through success and error callbacks: the presenter either
 * passes those callbacks straight through to its caller or wraps them in onView, which posts the
 * view update onto the main dispatcher. getContentDetails chains two requests, binding the details
 * first and then, when asked, loading related items and binding again, while flags and settings
 * are read synchronously from the database and preferences.
 */
package com.melvebex.vlive.android.ui.main.details.mvp

import android.content.Context
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.FireContent
import com.api.model.Stream
import com.api.model.Success
import com.api.model.content.Content
import com.api.model.content.DrmApiResponse
import com.api.model.content.Tag
import com.api.model.content.genre.ContentList
import com.api.model.plan.Plan
import com.api.model.plan.PlanStatus
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AvailabilityApiHandler
import com.api.request.handler.ContentApiHandler
import com.api.request.handler.DrmApiHandler
import com.api.request.handler.ProfileApiHandler
import com.api.request.handler.SubscriberApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.inject.scope.BaseURL
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.AvailabilityCheckMode
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.firebase.FireContentLiveData
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.ui.epg.model.EPGResponse
import com.melvebex.vlive.android.ui.main.details.model.ListInfo
import dagger.Binds
import dagger.Module
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Lets injection of DetailsContract.Presenter or DetailsContract.Repository yield the concrete
 * classes below.
 */
@Module
abstract class DetailsModule {
    @Binds abstract fun presenter(presenter: DetailsPresenter): DetailsContract.Presenter
    @Binds abstract fun repository(repository: DetailsRepository): DetailsContract.Repository
}

/**
 * Tags an error with the call that caused it; in this presenter only getContentDetails passes
 * CONTENT_DETAILS, and the other failures use the onError overload without a type.
 */
enum class ApiType { NONE, CONTENT_DETAILS }

/**
 * Keeps no state besides the attached view; every view update goes through view() or onView, so
 * nothing is delivered while view() returns null.
 */
class DetailsPresenter @Inject constructor(
    private val repository: DetailsContract.Repository
) : PresenterImpl<DetailsContract.View>(), DetailsContract.Presenter {

    override fun attach(view: DetailsContract.View) {
        // super.attach runs first so that view() already returns this view when init() is called
        // on it.
        super.attach(view)
        view()?.init()
    }

    override fun detach() {
        // The repository is cancelled before the base class detaches the view.
        repository.cancel()
        super.detach()
    }

    override fun fetchLastPlayEpisode(series_channel_id: String) {
        // Only the episode number from the callback is used; the view gets back the series id that
        // was requested, not the callback's first argument.
        repository.fetchLastPlayEpisode(series_channel_id) { _, episodeNo ->
            view()?.updateLastPlayEpisode(series_channel_id, episodeNo)
        }
    }

    override suspend fun getContentStream(
        content: Content, availabilityId: String, packageId: String?, availabilityCheckMode: AvailabilityCheckMode,
        isUserPlanChange: Boolean, isContentDetailsApiCallRequire: Boolean
    ) {
        // Progress is shown before the request and dismissed inside both the success and the error
        // callback.
        view()?.showProgress()
        // A null objectid is sent as an empty string.
        repository.getContentStream(content.objectid.orEmpty(), availabilityId, packageId, { stream ->
            onView {
                dismissProgress()
                onContentStreamReceive(stream, availabilityId, availabilityCheckMode, content, isContentDetailsApiCallRequire)
            }
        }, { error ->
            onView {
                dismissProgress()
                onContentStreamError(error, isContentDetailsApiCallRequire)
            }
        })
    }

    override fun getFireContentLiveData(content: Content): FireContentLiveData = repository.getFireContentLiveData(content)

    /**
     * Unlike getContentStream, shows no progress and does not touch the view; results go only to
     * the caller's callbacks.
     */
    override suspend fun getContentStreamDetails(
        content: Content, availabilityId: String, packageId: String?, availabilityCheckMode: AvailabilityCheckMode,
        isUserPlanChange: Boolean, isContentDetailsApiCallRequire: Boolean, success: (Stream) -> Unit, error: (ApiError) -> Unit
    ) = repository.getContentStream(content.objectid.orEmpty(), availabilityId, packageId, success, error)

    /**
     * Page and isFromPlan are handed back with the plans so the view knows which request the
     * result belongs to.
     */
    override suspend fun getSubscribedPlans(page: Int, params: Map<String, String>, isFromPlan: Boolean) =
        repository.getSubscribedPlans(page, params, { plans ->
            onView { onReceiveSubscribedContent(plans, page, isFromPlan) }
        }, { onView { onError(it) } })

    /**
     * Calls the view directly rather than through onView, so the update runs on whatever thread
     * invokes the callback.
     */
    override fun getProfileList() = repository.getProfileList({ profiles ->
        view()?.onProfileListRecieve(profiles)
    }, { view()?.onError(it) })

    override fun updateProfile(profile: Profile, oldPin: String) = repository.updateProfile(profile, oldPin, { subscriber ->
        view()?.onUpdateProfileSuccess(subscriber)
    }, { view()?.onError(it) })

    override suspend fun verifyProfilePin(pin: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        repository.verifyProfilePin(pin, success, error)

    override fun updateSeriesBasicInformation(content: Content) = repository.updateSeriesBasicInformation(content)

    override fun getLikeDislikeCount(mediaID: String) = repository.getLikeDislikeCount(mediaID) {
        view()?.updateLikeDislikeCount(it)
    }

    override fun updateLikeDisLike(mediaClicked: Content, choice: String) = repository.updateLikeDisLike(mediaClicked, choice)

    override fun updateWatchList(content: Content, remove: Boolean) = repository.updateWatchList(content, remove)

    override fun getSubscriber(): Subscriber = repository.getSubscriber()

    override fun isLoggedIn(): Boolean = repository.isLogin()

    override fun isSubscribedUser(): Boolean = repository.isSubscribedUser()

    override fun isKidsMode(): Boolean = repository.isKidsMode()

    override fun currentProfile(): Profile = repository.currentProfile()

    override fun updateWatchCompletely() = repository.updateWatchCompletely()

    override fun isWatchCompletely(): Boolean = repository.isWatchCompletely()

    override fun getSubscriberCountry(): String = repository.getSubscriberCountry()

    override fun getCountry(): String = repository.getCountry()

    override fun appShareInterValue(): Long? = repository.appShareIntervalue()

    override fun isInAppRatingEnable(): Boolean = repository.isInAppRatingEnable()

    override fun lastReviewDate(): Date = repository.lastReviewDate()

    override fun updateLastReviewDate(date: Date) = repository.updateLastReviewDate(date)

    override fun fetchShareEnableStatus(): Boolean = repository.fetchShareEnableStatus()

    override fun fetchOfflineEnableStatus(): Boolean = repository.fetchOfflineEnableStatus()

    override fun downloadViaWifi(): Boolean = repository.downloadViaWifi()

    /**
     * Two-step load: the details are bound first with no related list, and if isAdditionalRequire
     * is set, related items are fetched and the same content is bound again with them.
     */
    override suspend fun getContentDetails(
        contentId: String, tag: AccountAction, params: Map<String, String>, isAdditionalRequire: Boolean, drmScheme: String?
    ) {
        view()?.showProgress()
        // Filled by the success callback; it stays null on error, which ends the method after the
        // error is shown.
        var content: Content? = null
        repository.getContentDetails(contentId, params, {
            content = it
            onView {
                dismissProgress()
                bindContent(it, streamingAction = tag, isContentApiCall = false)
            }
        }, { error ->
            onView {
                dismissProgress()
                onError(error, ApiType.CONTENT_DETAILS)
            }
        })
        // Relies on repository.getContentDetails having run its success callback before returning;
        // if content is still null here, no related request is made.
        val loaded = content ?: return
        // When isAdditionalRequire is false, the method ends after the first bind.
        if (!isAdditionalRequire) return
        onView { showRelatedApiProgress() }
        // Related items are requested for the same contentId; on failure only the related progress
        // is hidden and the first binding stays on screen.
        repository.loadRelated(contentId, "1", { related ->
            onView {
                hideRelatedApiProgress()
                // Binds the content captured in the first step together with the related ListInfo.
                bindContent(loaded, related, tag, false)
            }
        }, {
            onView { hideRelatedApiProgress() }
        })
    }

    override fun fetchDrmToken(
        mediaId: String, packageId: String, drmScemeId: String, availabilityId: String, provider: (String) -> Unit,
        error: (ApiError) -> Unit
    ) = repository.fetchDrmToken(mediaId, packageId, drmScemeId, availabilityId, provider, error)

    override suspend fun authorizeStream(success: (Success) -> Unit, error: (ApiError) -> Unit) =
        repository.authorizeStream(success, error)

    override fun getBaseURL(): String = repository.getBaseURL()

    override fun getDrmLicenseUrl(): String = repository.getDrmLicenseUrl()

    override fun getWebDeepLink(): String = repository.getWebDeepLink()

    override suspend fun getPlaybackDetails(
        contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit
    ) = repository.getPlaybackDetails(contentid, success, error)

    override fun getPrefManager(): PrefManager = repository.getPrefManager()

    override suspend fun getAvailabilityList(availabilityData: AvailabilityData, isFromPlan: Boolean) =
        repository.getAvailabilityList(availabilityData, { list ->
            onView { onAvailablityReceive(list, isFromPlan) }
        }, { onView { onError(it) } })

    override suspend fun getContent(tag: Tag, params: HashMap<String, String>) =
        repository.getContent(tag.id.orEmpty(), params, { contents ->
            onView { updateContentList(tag, params, contents) }
        }, { onView { onError(it) } })

    override suspend fun getAllChannelList(
        genreId: String, error: (ApiError) -> Unit, success: (ContentList) -> Unit
    ) = repository.getAllChannelList(genreId, success, error)

    override suspend fun getEpgChannelProgram(
        startDate: String, endDate: String, ids: List<String>, success: (EPGResponse) -> Unit, error: (ApiError) -> Unit
    ) = repository.getEpgChannelProgram(startDate, endDate, ids, {
        // The repository delivers the EPG body as a raw JSON string; it is parsed here into
        // EPGResponse before it reaches the caller.
        success(Gson().fromJson(it, EPGResponse::class.java))
    }, error)

    override suspend fun updateResetParentalControl(pin: String, emailMobile: String?, otp: String, success: (Boolean) -> Unit) =
        repository.updateResetParentalControl(pin, otp, { success(true) }, { success(false) })

    override suspend fun sendOtp(otpType: String, isFromSetting: Boolean?) =
        repository.sendOtp(otpType, { result ->
            onView { otpResetSuccess(result, otpType) }
        }, { onView { onError(it) } })

    /**
     * Each call launches a new coroutine on the main dispatcher and resolves view() at that
     * moment, so a view detached in between receives nothing.
     */
    private fun onView(block: DetailsContract.View.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { view()?.block() }
    }
}

/**
 * Holds no mutable state; reads come from AppDatabase and PrefManager, and network calls are
 * delegated to the injected handlers with callbacks passed through or lightly adapted.
 */
class DetailsRepository @Inject constructor(
    @AppContext private val context: Context, @BaseURL private val baseUrl: String, private val prefManager: PrefManager,
    private val appDatabase: AppDatabase, private val firebaseContract: FirebaseContract,
    private val contentApiHandler: ContentApiHandler, private val drmApiHandler: DrmApiHandler,
    private val subscriberApiHandler: SubscriberApiHandler, private val subscriptionApiHandler: SubscriptionApiHandler,
    private val availabilityApiHandler: AvailabilityApiHandler, private val profileApiHandler: ProfileApiHandler
) : RepositoryImpl<DetailsContract.Presenter>(), DetailsContract.Repository {

    override suspend fun loadRelated(
        tdeContentid: String, params: String, success: (ListInfo) -> Unit, error: (ApiError) -> Unit, playbackType: String?
    ) = contentApiHandler.getRelated(tdeContentid, params, playbackType, {
        // Missing data becomes an empty list and a missing total becomes 0, so ListInfo never
        // holds nulls.
        success(ListInfo(it.data.orEmpty(), it.totalCount ?: 0))
    }, error)

    override fun getLikeDislikeCount(mediaID: String, success: (FireContent) -> Unit) =
        firebaseContract.getLikeDislikeCount(mediaID, success)

    override fun updateLikeDisLike(mediaClicked: Content, choice: String) =
        firebaseContract.updateLikeDisLike(mediaClicked, choice)

    override fun updateWatchList(mediaId: Content, remove: Boolean) = firebaseContract.updateWatchList(mediaId, remove)

    /**
     * Falls back to a new Subscriber() when the database has none, so callers always receive an
     * object.
     */
    override fun getSubscriber(): Subscriber = appDatabase.getSubscriber() ?: Subscriber()

    override fun isLogin(): Boolean = appDatabase.isLoggedIn()

    /**
     * True when any stored plan is ACTIVE or ONTRIAL; a null list counts as empty. Example: plans
     * with statuses [EXPIRED, ONTRIAL] give true, while [EXPIRED] or null give false.
     */
    override fun isSubscribedUser(): Boolean = UserAvailability.subscribedPlan.orEmpty()
        .any { it.subscriptionstatus == PlanStatus.ACTIVE || it.subscriptionstatus == PlanStatus.ONTRIAL }

    /**
     * Only the exact string "YES" counts; a missing subscriber or any other value gives false.
     */
    override fun isKidsMode(): Boolean = appDatabase.getSubscriber()?.kidsMode == "YES"

    override fun getCountry(): String = prefManager.countryCode

    override fun currentProfile(): Profile = appDatabase.getCurrentProfile() ?: Profile()

    /**
     * Returns the same countryCode preference as getCountry.
     */
    override fun getSubscriberCountry(): String = prefManager.countryCode

    override fun updateWatchCompletely() {
        prefManager.watchCompletely = true
    }

    override fun isWatchCompletely(): Boolean = prefManager.watchCompletely

    /**
     * Fixed at seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    override fun appShareIntervalue(): Long = TimeUnit.DAYS.toMillis(7)

    /**
     * Any null link in appConfig → featureEnabled → inappRating gives false; the share and offline
     * flags below follow the same pattern.
     */
    override fun isInAppRatingEnable(): Boolean = prefManager.appConfig?.featureEnabled?.inappRating == true

    /**
     * lastReviewDate is stored as epoch milliseconds, the value written by updateLastReviewDate.
     */
    override fun lastReviewDate(): Date = Date(prefManager.lastReviewDate)

    override fun updateLastReviewDate(date: Date) {
        prefManager.lastReviewDate = date.time
    }

    override fun fetchShareEnableStatus(): Boolean = prefManager.appConfig?.featureEnabled?.contentShareEnabled == true

    override fun fetchOfflineEnableStatus(): Boolean = prefManager.appConfig?.featureEnabled?.offlineMode == true

    override fun downloadViaWifi(): Boolean = prefManager.getWifiStatus()

    override suspend fun getContentDetails(
        contentId: String, params: Map<String, String>, callback: (Content) -> Unit, failure: (ApiError) -> Unit
    ) = contentApiHandler.getContentDetails(contentId, params, callback, failure)

    override fun fetchDrmToken(
        mediaId: String, packageId: String, drmScheme: String, availabilityId: String, provider: (String) -> Unit,
        error: (ApiError) -> Unit
    ) = drmApiHandler.fetchDrmTokenAsync(mediaId, packageId, drmScheme, availabilityId, "NO", provider, error)

    override fun getProfileList(success: (List<Profile>) -> Unit, error: (ApiError) -> Unit) {
        profileApiHandler.getProfileList(success, error)
    }

    override suspend fun getSubscribedPlans(
        page: Int, params: Map<String, String>, success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit
    ) = subscriptionApiHandler.getSubscribedPlans(page, prefManager.appConfig?.defaultPageSize, params, success, error)

    override fun fetchLastPlayEpisode(series_channel_id: String, callback: (String, String) -> Unit) =
        firebaseContract.fetchLastPlayEpisode(series_channel_id, callback)

    override suspend fun getContentStream(
        id: String, availabilityId: String, packageId: String?, callback: (Stream) -> Unit, failure: (ApiError) -> Unit
    ) = contentApiHandler.getContentStream(id, availabilityId, packageId.orEmpty(), callback, failure)

    override suspend fun authorizeStream(success: (Success) -> Unit, error: (ApiError) -> Unit) =
        contentApiHandler.authorizeStream(success, error)

    override fun updateProfile(profile: Profile, pin: String, success: (Subscriber) -> Unit, error: (ApiError) -> Unit) {
        // The local profile copy is replaced only when the returned profile is the current one;
        // success then receives the subscriber re-read from the database, even when updated is
        // null.
        profileApiHandler.updateProfile(profile, pin, { updated ->
            if (updated != null && updated.profileId == appDatabase.getCurrentProfile()?.profileId) {
                appDatabase.updateSubscriberProfileInfo(updated)
            }
            success(getSubscriber())
        }, error)
    }

    override suspend fun verifyProfilePin(
        pin: String, success: (Success) -> Unit, error: (ApiError) -> Unit
    ) = subscriberApiHandler.verifyParentalControlPin(pin, success, error)

    override fun updateSeriesBasicInformation(content: Content) = firebaseContract.updateSeriesBasicInformation(content)

    override fun getBaseURL(): String = baseUrl

    override fun getDrmLicenseUrl(): String = prefManager.drmLicenseUrl()

    override suspend fun getPlaybackDetails(
        contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit
    ) = drmApiHandler.fetchV2DrmToken(contentid, success, error)

    override fun getPrefManager(): PrefManager = prefManager

    override fun getFireContentLiveData(content: Content): FireContentLiveData =
        firebaseContract.getFireContentLiveData(content)

    override suspend fun getAvailabilityList(
        availabilityData: AvailabilityData, success: suspend (List<AvailabilityData>) -> Unit, error: suspend (ApiError) -> Unit
    ) = availabilityApiHandler.getAvailabilityList(availabilityData, { success(it) }, error)

    override suspend fun getContent(
        tag: String, params: HashMap<String, String>, success: (List<Content>) -> Unit, apiError: (ApiError) -> Unit
    ) = contentApiHandler.getContentList(HashMap(params).apply { put("tag", tag) }, { list, _ -> success(list) }, apiError)

    override suspend fun getAllChannelList(
        genreId: String, success: (ContentList) -> Unit, error: (ApiError) -> Unit
    ) = contentApiHandler.getChannelList(genreId, 1, success, error)

    override suspend fun getEpgChannelProgram(
        startDate: String, endDate: String, ids: List<String>, success: (String) -> Unit, error: (ApiError) -> Unit
    ) = contentApiHandler.getEpgChannelProgram(startDate, endDate, ids, success, error)

    /**
     * Read from the app's string resources through the application context.
     */
    override fun getWebDeepLink(): String = context.getString(R.string.web_deep_link)

    override suspend fun updateResetParentalControl(
        pin: String, otp: String, success: (Success) -> Unit, error: (ApiError) -> Unit
    ) = subscriberApiHandler.updateResetParentalControlPin(pin, otp, success, error)

    override suspend fun sendOtp(otpType: String, success: (Success) -> Unit, error: (ApiError) -> Unit) =
        subscriberApiHandler.getParentalControlOtp(otpType, success, error)
}
