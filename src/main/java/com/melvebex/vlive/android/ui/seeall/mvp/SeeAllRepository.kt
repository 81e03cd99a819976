package com.melvebex.vlive.android.ui.seeall.mvp

import android.content.Context

import androidx.lifecycle.LiveData

import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.FireContent
import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.Screen
import com.api.model.content.Content
import com.api.model.content.DrmApiResponse
import com.api.model.content.genre.ContentList
import com.api.model.content.genre.GenreContract
import com.api.model.plan.Plan
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AvailabilityApiHandler
import com.api.request.handler.ContentApiHandler
import com.api.request.handler.DrmApiHandler
import com.api.request.handler.ProfileApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.api.ApiResponse
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.firebase.FirebaseContract
import com.melvebex.vlive.android.util.ProfileMode
import com.melvebex.vlive.android.util.clearCacheFiles

import javax.inject.Inject

import retrofit2.Call

internal class SeeAllRepository @Inject constructor(
    private val contentApiHandler: ContentApiHandler,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase,
    private val profileApiHandler: ProfileApiHandler,
    private val subscriptionApiHandler: SubscriptionApiHandler,
    private val availabilityApiHandler: AvailabilityApiHandler,
    private val firebaseContract: FirebaseContract,
    private val drmApiHandler: DrmApiHandler,
    @AppContext private val mContext: Context
) : RepositoryImpl<SeeAllContract.Presenter>(), SeeAllContract.Repository {



    /**
     * This method will be used by the presenter in-order to hit a content request in
     * the API system in order to fetch the corresponding content information. The
     * responses will be notified to the appropriate classes based on the responses.
     * @param endPoint The endpoint for the request
     * @param map the parameters for the request
     * @param page The page number for the request
     * @param success The success block that have the fetched contents and the page
     * number of the request
     * @param error The error block that have the error instance that has inside
     * it with the usable values for the UI.
     */
    override fun fetchContent(
        endPoint: String,
        map: MutableMap<String, String>,
        page: Int,
        success: (List<Content>, Int) -> Unit,
        error: (ApiError) -> Unit
    ) {
        //clean the param list removing the key expected
        map.remove("title")
        // The routing key is also removed, so it is not sent as a query parameter.
        map.remove("endpoint")
        // The request URL is the configured vcms base URL, then the provider endpoint, then
        // endPoint. The page is handed back with the results so the caller can tell which page
        // arrived. The call is kept so cancel() can abort it.
        contentCall = contentApiHandler.getContents(
            "${prefManager.appConfig?.providerDetails?.baseUrls?.vcms}${prefManager.appConfig?.providerDetails?.endPoint}$endPoint",
            map,
            { success(it, page) },
            { error(it) },
            page
        )
    }

    private var featuredCall: Call<ApiResponse<Content>>? = null

    private var genreCall: Call<ApiResponse<GenreContract>>? = null

    private var contentCall: Call<ContentList>? = null

    private var updateProfileCall: Call<ApiResponse<Success>>? = null

    /**
     * Here the contracted cancel method will cancel specific requests. Each request
     * have their own Call holder and have their cancel methods to be fired.
     */
    override fun cancel() {
        // Each holder is null until its request has been issued, so only started calls are
        // cancelled.
        featuredCall?.cancel()
        genreCall?.cancel()
        contentCall?.cancel()
        updateProfileCall?.cancel()
    }

    /**
     * An instance of the LiveData will be published to the caller of this method
     * which will be used by the Android system to populate the continue watching
     * content information into the view system in an adaptive manner.
     */
    override fun fetchContinueWatching(): LiveData<Pair<Int, List<FireContent>>> =
        firebaseContract.getContinueWatchLiveData()

    override suspend fun getContent(
        pageNo: Int,
        map: java.util.HashMap<String, String>,
        success: (content: List<Content>) -> Unit,
        apiError: (ApiError) -> Unit
    ) {
        // Only the list is forwarded; the total count from the response is dropped.
        contentApiHandler.getContentList(map, { list, total ->
            success(list)
        }, { error ->
            apiError(error)
        })
    }

    override fun removeFromContinueWatching(fireContent: FireContent) {
        firebaseContract.removeFromContinueWatching(fireContent)
    }

    /**
     * This method is a sequential revert back system and will be notifying the
     * response of the request to the appropriate facade method for handling the
     * response flow.
     * @param success The response of the request and the properly parsed received
     * response will be routed through this block.
     */
    override suspend fun getContentList(list: List<FireContent>, success: (List<FireContent>) -> Unit) {
        contentApiHandler.getContentFireList(list, success)
    }

    /**
     * Here the user logged in information will be fetched from the application
     * database and will be published to the caller of this method.
     */
    override fun isLoggedIn() = appDatabase.isLoggedIn()

    override fun updateProfile(
        profile: Profile,
        pin: String?,
        success: (subscriber: Subscriber) -> Unit,
        error: (ApiError) -> Unit
    ) {
        // Kept so that cancel() can abort a pending profile switch.
        this.updateProfileCall = profileApiHandler.switchProfile(
            profile,
            pin,
            { successResponse: Success? ->
                clearCacheFiles(mContext)
                // On a successful switch, the stored subscriber is rewritten with the chosen
                // profile's fields and session tokens. success is only invoked when a subscriber
                // is stored locally.
                val subscriber = appDatabase.getSubscriber()
                subscriber?.let {
                    it.profileId = profile.profileId
                    it.profileName = profile.profileName
                    it.picture = profile.picture
                    it.kidsMode = profile.kidsMode
                    it.gender = profile.gender
                    it.dob = profile.dob
                    // The subscriber keeps age as text, so the profile's numeric age is converted
                    // here.
                    it.age = profile.age.toString()
                    it.created = profile.created
                    appDatabase.updateSubscriber(it)
                    // The session and refresh tokens are replaced by the ones issued for the new
                    // profile.
                    prefManager.sessionJWT = successResponse?.value
                    prefManager.refreshToken = successResponse?.refreshtoken
                    success(it)
                }

                // Kids profiles only drop the subscriber topic and device broadcast; other
                // profiles unsubscribe first and then subscribe again, so a switch leaves exactly
                // one active subscription. This runs after success has been delivered.
                if (profile.kidsMode == "YES") {
                    firebaseContract?.unsubscribeTopic(appDatabase.getSubscriber()?.subscriberId)
                    firebaseContract?.unSubscribeDeviceDeviceOSBroadcast()
                } else {
                    firebaseContract?.unsubscribeTopic(appDatabase.getSubscriber()?.subscriberId)
                    firebaseContract?.unSubscribeDeviceDeviceOSBroadcast()
                    firebaseContract?.subscribeTopic(appDatabase.getSubscriber()?.subscriberId)
                    firebaseContract?.subscribeDeviceDeviceOSBroadcast()
                }

            },
            error
        )
    }

    //This function provides the list of profiles with the current profile placed first
    override fun getProfileList(
        success: (List<Profile>) -> Unit,
        error: (ApiError) -> Unit
    ) {
        profileApiHandler.getProfileList({
            // Profiles are saved in the order the API returned them, before the reordering.
            appDatabase.saveProfiles(it)
            // The list is reordered in place, so the same instance passed to success already has
            // the current profile first. For example, profiles [A, B, C] with C current become [C,
            // A, B]. If no profile matches, the order is unchanged.
            val newList = it as MutableList<Profile>

            val currentProfile =
                newList.firstOrNull { it.profileId == appDatabase.getSubscriber()?.profileId }
            newList.remove(currentProfile)
            currentProfile?.let { newList.add(0, it) }

            // currentProfile is null when no profile matches the stored subscriber.
            appDatabase.updateSubscriberProfileInfo(currentProfile)

            success(it)
        }, { error(it) })
    }

    override suspend fun getSubscribedPlans(
        page: Int,
        additionalParams: Map<String, String>,
        success: suspend (List<Plan>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) {
        // A failure here is not reported directly. Instead it continues to the purchase list with
        // no subscribed plans, so that call decides what the caller receives.
        subscriptionApiHandler.getSubscribedPlans(page = page,
            limit = prefManager.appConfig?.defaultPageSize,
            params = additionalParams,
            success = { list ->
                fetchPurchaseList(list, success, error)
            }, error = { apiError ->
                fetchPurchaseList(null, success, error)
            })
    }

    override fun getCountry(): String? {
        return prefManager.countryCode
    }

    /**
     * Only a kidsMode of "YES", in any letter case, counts as a kid profile. A missing current
     * profile compares as not equal and yields NORMAL.
     */
    override fun profileMode(): ProfileMode {
        return when (appDatabase.getCurrentProfile()?.kidsMode.equals(
            "YES",
            ignoreCase = true
        )) {
            true -> ProfileMode.KID
            false -> ProfileMode.NORMAL
        }
    }

    override suspend fun getAvailabilityList(
        availabilityData: AvailabilityData,
        success: suspend (MutableList<AvailabilityData>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) {
        availabilityApiHandler.getAvailabilityList(
            availabilityData,
            success,
            error
        )
    }

    override fun fetchDrmToken(
        mediaId: String?,
        packageId: String?,
        drmScheme: String?,
        availabilityId: String?,
        success: (token: String?) -> Unit,
        error: (ApiError) -> Unit
    ) {
        drmApiHandler.fetchDrmTokenAsync(
            mediaId,
            packageId,
            drmScheme,
            availabilityId,
            "NO",
            success,
            error
        )
    }

    override suspend fun getContentStream(
        contentId: String, availabilityId: String, packageId: String,
        success: (stream: Stream?) -> Unit,
        error: (ApiError) -> Unit
    ) {
        contentApiHandler.getContentStream(contentId, availabilityId, packageId, success, error)
    }

    override fun getSubscriber(): Subscriber? {
        return appDatabase.getSubscriber()
    }

    override fun isContentDownloaded(): Boolean {
        return appDatabase.isAnyDownloaded()
    }

    override fun fetchScreens(): List<Screen>? {
        return prefManager.appConfig?.screens
    }

    override fun fetchAppLanguage(): String? {
        return prefManager.languageCode
    }

    /**
     * The outcome depends on both calls. If the purchase list succeeds, the caller gets the
     * subscribed plans, or an empty list when they failed. If it fails, the caller still gets the
     * subscribed plans when available, and the purchase error only when both calls failed. The
     * purchase list's own data never reaches success.
     */
    private suspend fun fetchPurchaseList(
        subscribedPlanList: List<Plan>?,
        success: suspend (List<Plan>) -> Unit,
        error: suspend (ApiError) -> Unit
    ) {
        availabilityApiHandler.getPurchaseList(
            success = {
                success(subscribedPlanList.orEmpty())
            },
            error = { apiError ->
                // Fall back to the subscribed plans when the purchase list fails
                if (subscribedPlanList != null) success(subscribedPlanList) else error(apiError)
            }
        )
    }

    /**
     * The Series information will be updated with their basic information with the
     * associated metadata information.
     * @param seriesId The unique number of the series which need to be updated.
     */
    override suspend fun updateSeriesBasicInformation(seriesId: String) {
        // The details are requested as a SERIES object and written to Firebase. Failures are
        // ignored.
        contentApiHandler.getContentDetails(seriesId, mutableMapOf<String, String>().apply {
            put("objecttype", "SERIES")
        }, {
            firebaseContract.updateSeriesBasicInformation(it)
        }, { })
    }

    override suspend fun getContentDetails(
        contentId: String,
        additionalParams: Map<String, String>,
        success: (Content) -> Unit,
        error: (ApiError) -> Unit
    ) {
        contentApiHandler.getContentDetails(contentId, additionalParams, success, error)
    }

    override suspend fun authorizeStream(
        success: (success: Success) -> Unit,
        error: (ApiError) -> Unit
    ) {
        contentApiHandler.authorizeStream(success, error)
    }


    override suspend fun getPlaybackDetails(
        contentid: String,
        success: (DrmApiResponse) -> Unit,
        error: (ApiError) -> Unit
    ) {
        drmApiHandler.fetchV2DrmToken(contentid, success, error)
    }
}
