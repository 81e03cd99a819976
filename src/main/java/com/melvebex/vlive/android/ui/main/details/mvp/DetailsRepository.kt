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
import com.melvebex.api.ApiError
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.inject.scope.BaseURL
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.firebase.FireContentLiveData
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.ui.main.details.model.ListInfo
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DetailsRepository @Inject constructor(
    @AppContext private val context: Context,
    @BaseURL private val baseUrl: String,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase,
    private val firebaseContract: FirebaseContract,
    private val contentApiHandler: ContentApiHandler,
    private val drmApiHandler: DrmApiHandler,
    private val subscriberApiHandler: SubscriberApiHandler,
    private val subscriptionApiHandler: SubscriptionApiHandler,
    private val availabilityApiHandler: AvailabilityApiHandler,
    private val profileApiHandler: ProfileApiHandler
) : RepositoryImpl<DetailsContract.Presenter>(), DetailsContract.Repository {

    override suspend fun loadRelated(
        tdeContentid: String,
        params: String,
        success: (ListInfo) -> Unit,
        error: (apiError: ApiError) -> Unit,
        playbackType: String?
    ) = contentApiHandler.getRelated(tdeContentid, params, playbackType, {
        success(ListInfo(it.data.orEmpty(), it.totalCount ?: 0))
    }, error)

    override fun getLikeDislikeCount(mediaID: String, success: (FireContent) -> Unit) =
        firebaseContract.getLikeDislikeCount(mediaID, success)

    override fun updateLikeDisLike(mediaClicked: Content, choice: String) =
        firebaseContract.updateLikeDisLike(mediaClicked, choice)

    override fun updateWatchList(mediaId: Content, remove: Boolean) = firebaseContract.updateWatchList(mediaId, remove)

    override fun getSubscriber(): Subscriber = appDatabase.getSubscriber() ?: Subscriber()

    override fun isLogin(): Boolean = appDatabase.isLoggedIn()

    override fun isSubscribedUser(): Boolean = UserAvailability.subscribedPlan.orEmpty()
        .any { it.subscriptionstatus == PlanStatus.ACTIVE || it.subscriptionstatus == PlanStatus.ONTRIAL }

    override fun isKidsMode(): Boolean = appDatabase.getSubscriber()?.kidsMode == "YES"

    override fun getCountry(): String = prefManager.countryCode

    override fun currentProfile(): Profile = appDatabase.getCurrentProfile() ?: Profile()

    override fun getSubscriberCountry(): String = prefManager.countryCode

    override fun updateWatchCompletely() {
        prefManager.watchCompletely = true
    }

    override fun isWatchCompletely(): Boolean = prefManager.watchCompletely

    override fun appShareIntervalue(): Long = TimeUnit.DAYS.toMillis(7)

    override fun isInAppRatingEnable(): Boolean = prefManager.appConfig?.featureEnabled?.inappRating == true

    override fun lastReviewDate(): Date = Date(prefManager.lastReviewDate)

    override fun updateLastReviewDate(date: Date) {
        prefManager.lastReviewDate = date.time
    }

    override fun fetchShareEnableStatus(): Boolean = prefManager.appConfig?.featureEnabled?.contentShareEnabled == true

    override fun fetchOfflineEnableStatus(): Boolean = prefManager.appConfig?.featureEnabled?.offlineMode == true

    override fun downloadViaWifi(): Boolean = prefManager.getWifiStatus()

    override suspend fun getContentDetails(
        contentId: String,
        params: Map<String, String>,
        callback: (Content) -> Unit,
        failure: (apiError: ApiError) -> Unit
    ) = contentApiHandler.getContentDetails(contentId, params, callback, failure)

    override fun fetchDrmToken(
        mediaId: String,
        packageId: String,
        drmScheme: String,
        availabilityId: String,
        provider: (auth: String) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = drmApiHandler.fetchDrmTokenAsync(mediaId, packageId, drmScheme, availabilityId, "NO", provider, error)

    override fun getProfileList(success: (result: List<Profile>) -> Unit, error: (apiError: ApiError) -> Unit) {
        profileApiHandler.getProfileList(success, error)
    }

    override suspend fun getSubscribedPlans(
        page: Int,
        params: Map<String, String>,
        success: suspend (result: List<Plan>) -> Unit,
        error: suspend (apiError: ApiError) -> Unit
    ) = subscriptionApiHandler.getSubscribedPlans(page, prefManager.appConfig?.defaultPageSize, params, success, error)

    override fun fetchLastPlayEpisode(series_channel_id: String, callback: (stream: String, epno: String) -> Unit) =
        firebaseContract.fetchLastPlayEpisode(series_channel_id, callback)

    override suspend fun getContentStream(
        id: String,
        availabilityId: String,
        packageId: String?,
        callback: (stream: Stream) -> Unit,
        failure: (apiError: ApiError) -> Unit
    ) = contentApiHandler.getContentStream(id, availabilityId, packageId.orEmpty(), callback, failure)

    override suspend fun authorizeStream(success: (stream: Success) -> Unit, error: (apiError: ApiError) -> Unit) =
        contentApiHandler.authorizeStream(success, error)

    override fun updateProfile(
        profile: Profile,
        pin: String,
        success: (subscriber: Subscriber) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) {
        profileApiHandler.updateProfile(profile, pin, { updated ->
            if (updated != null && updated.profileId == appDatabase.getCurrentProfile()?.profileId) {
                appDatabase.updateSubscriberProfileInfo(updated)
            }
            success(getSubscriber())
        }, error)
    }

    override suspend fun verifyProfilePin(
        pin: String,
        success: (success: Success) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = subscriberApiHandler.verifyParentalControlPin(pin, success, error)

    override fun updateSeriesBasicInformation(content: Content) = firebaseContract.updateSeriesBasicInformation(content)

    override fun getBaseURL(): String = baseUrl

    override fun getDrmLicenseUrl(): String = prefManager.drmLicenseUrl()

    override suspend fun getPlaybackDetails(
        contentid: String,
        success: (auth: DrmApiResponse) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = drmApiHandler.fetchV2DrmToken(contentid, success, error)

    override fun getPrefManager(): PrefManager = prefManager

    override fun getFireContentLiveData(content: Content): FireContentLiveData =
        firebaseContract.getFireContentLiveData(content)

    override suspend fun getAvailabilityList(
        availabilityData: AvailabilityData,
        success: suspend (list: List<AvailabilityData>) -> Unit,
        error: suspend (apiError: ApiError) -> Unit
    ) = availabilityApiHandler.getAvailabilityList(availabilityData, { success(it) }, error)

    override suspend fun getContent(
        tag: String,
        params: HashMap<String, String>,
        success: (contents: List<Content>) -> Unit,
        apiError: (apiError: ApiError) -> Unit
    ) = contentApiHandler.getContentList(HashMap(params).apply { put("tag", tag) }, { list, _ -> success(list) }, apiError)

    override suspend fun getAllChannelList(
        genreId: String,
        success: (contentList: ContentList) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = contentApiHandler.getChannelList(genreId, 1, success, error)

    override suspend fun getEpgChannelProgram(
        galleryCode: String,
        galleryCode1: String,
        ID: List<String>,
        success: (epgResponse: String) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = contentApiHandler.getEpgChannelProgram(galleryCode, galleryCode1, ID, success, error)

    override fun getWebDeepLink(): String = context.getString(R.string.web_deep_link)

    override suspend fun updateResetParentalControl(
        pin: String,
        otp: String,
        success: (Success) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = subscriberApiHandler.updateResetParentalControlPin(pin, otp, success, error)

    override suspend fun sendOtp(otpType: String, success: (Success) -> Unit, error: (apiError: ApiError) -> Unit) =
        subscriberApiHandler.getParentalControlOtp(otpType, success, error)
}
