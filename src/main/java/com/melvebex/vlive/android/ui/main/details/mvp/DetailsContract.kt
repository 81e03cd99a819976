/*
 * Defines the contract for a content details screen as three nested interfaces: a View that
 * renders results, a Presenter that the View calls, and a Repository that the Presenter calls. The
 * generic bounds BasePresenter<View> and BaseRepository<Presenter> tie each layer to the one it
 * serves. Requests flow from View to Presenter to Repository. The Repository answers through
 * success and error lambdas, while many Presenter methods return Unit and take no lambdas, so
 * their results come back as calls on View. Several View callbacks take request arguments back
 * alongside the result, so the View can tell which request a result answers.
 */
package com.melvebex.vlive.android.ui.main.details.mvp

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
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.vlive.android.base.AvailabilityCheckMode
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.firebase.FireContentLiveData
import com.melvebex.vlive.android.ui.epg.model.EPGResponse
import com.melvebex.vlive.android.ui.main.details.model.ListInfo
import java.util.Date
import java.util.HashMap

interface DetailsContract {
    /**
     * Every method here returns Unit, so the View only receives pushed results and never hands
     * data back to the Presenter.
     */
    interface View : BaseView {
        fun init()
        /**
         * Called with content alone, related stays null, the action is NONE and isContentApiCall
         * is true. Related has the ListInfo type that Repository.loadRelated yields, so a caller
         * without that list can omit it.
         */
        fun bindContent(
            content: Content,
            related: ListInfo? = null,
            streamingAction: AccountAction = AccountAction.NONE,
            isContentApiCall: Boolean = true
        )

        fun onProfileListRecieve(profileList: List<Profile>)
        fun onUpdateProfileSuccess(subscriber: Subscriber)
        /**
         * api defaults to ApiType.NONE, so a caller that doesn't name the failed request reports
         * it as NONE.
         */
        fun onError(error: ApiError, api: ApiType = ApiType.NONE)
        /**
         * showProgress and dismissProgress form one pair, and showRelatedApiProgress and
         * hideRelatedApiProgress form a separate second pair. Each show needs the hide or dismiss
         * from its own pair.
         */
        fun showProgress()
        fun dismissProgress()
        fun showRelatedApiProgress()
        fun hideRelatedApiProgress()
        /**
         * availabilityId, mode, content and the content-API flag arrive with the stream, so the
         * View can act on the result without keeping the request's arguments. The request's
         * isUserPlanChange is not among them.
         */
        fun onContentStreamReceive(
            stream: Stream,
            availabilityId: String,
            mode: AvailabilityCheckMode,
            content: Content,
            isContentApiCallRequire: Boolean
        )

        /**
         * isContentApiCallRequire defaults to false here, while bindContent's isContentApiCall
         * defaults to true.
         */
        fun onContentStreamError(
            error: ApiError,
            isContentApiCallRequire: Boolean = false
        )

        /**
         * Takes the same Tag and HashMap types that Presenter.getContent takes, so the View can
         * tell which request a content list answers.
         */
        fun updateContentList(tag: Tag, map: HashMap<String, String>, contents: List<Content>)
        fun onAvailablityReceive(list: List<AvailabilityData>, isFromPlan: Boolean)
        fun updateLastPlayEpisode(seriesId: String, episodeNo: String)
        fun updateLikeDislikeCount(mDatabaseObject: FireContent)
        /**
         * Takes a plain message rather than an ApiError.
         */
        fun onKidsProfileContentError(message: String)
        fun onReceiveSubscribedContent(
            subscribedPlan: List<Plan>,
            page: Int,
            isContentApiCallRequire: Boolean
        )

        /**
         * Presenter.sendOtp has no return value and no lambdas, so its outcome has to come back
         * through the View, and this callback carries the otpType string with it.
         */
        fun otpResetSuccess(success: Success, otpType: String)
    }

    /**
     * Mixes three styles: suspend methods whose results go to the View, methods that take success
     * and error lambdas, and plain getters that answer at once. Most have a Repository method of
     * the same name.
     */
    interface Presenter : BasePresenter<View> {

        fun fetchLastPlayEpisode(series_channel_id: String)
        /**
         * This returns nothing and takes no callbacks, so the result can only reach
         * View.onContentStreamReceive or View.onContentStreamError. getContentStreamDetails
         * delivers the same result to the caller's own lambdas instead.
         */
        suspend fun getContentStream(
            content: Content,
            availabilityId: String,
            packageId: String? = null,
            availabilityCheckMode: AvailabilityCheckMode = AvailabilityCheckMode.PLAY,
            isUserPlanChange: Boolean,
            isContentDetailsApiCallRequire: Boolean
        )

        fun getFireContentLiveData(content: Content): FireContentLiveData
        /**
         * In both stream methods packageId defaults to null and the mode to PLAY. isUserPlanChange
         * and isContentDetailsApiCallRequire have no defaults and must always be passed.
         */
        suspend fun getContentStreamDetails(
            content: Content,
            availabilityId: String,
            packageId: String? = null,
            availabilityCheckMode: AvailabilityCheckMode = AvailabilityCheckMode.PLAY,
            isUserPlanChange: Boolean,
            isContentDetailsApiCallRequire: Boolean,
            success: (stream: Stream) -> Unit,
            error: (error: ApiError) -> Unit
        )

        /**
         * page defaults to 1 here, while Repository.getSubscribedPlans has no default page.
         * View.onReceiveSubscribedContent also takes a page number.
         */
        suspend fun getSubscribedPlans(
            page: Int = 1,
            params: Map<String, String>,
            isFromPlan: Boolean = false
        )

        fun getProfileList()
        /**
         * Unlike the Repository version, this takes no lambdas. View.onUpdateProfileSuccess takes
         * the same Subscriber type that the Repository's success lambda yields.
         */
        fun updateProfile(profile: Profile, oldPin: String)
        suspend fun verifyProfilePin(pin: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        fun updateSeriesBasicInformation(content: Content)
        fun getLikeDislikeCount(mediaID: String)
        fun updateLikeDisLike(mediaClicked: Content, choice: String)
        fun updateWatchList(content: Content, remove: Boolean)
        fun getSubscriber(): Subscriber
        /**
         * Named isLoggedIn here but isLogin on the Repository.
         */
        fun isLoggedIn(): Boolean
        fun isSubscribedUser(): Boolean
        fun isKidsMode(): Boolean
        fun currentProfile(): Profile
        fun updateWatchCompletely()
        fun isWatchCompletely(): Boolean
        fun getSubscriberCountry(): String
        fun getCountry(): String
        /**
         * Nullable here, although Repository.appShareIntervalue returns a non-null Long, so
         * callers of the Presenter must handle null.
         */
        fun appShareInterValue(): Long?
        fun isInAppRatingEnable(): Boolean
        fun lastReviewDate(): Date
        fun updateLastReviewDate(date: Date)
        fun fetchShareEnableStatus(): Boolean
        fun fetchOfflineEnableStatus(): Boolean
        fun downloadViaWifi(): Boolean
        /**
         * tag is an AccountAction, the type bindContent takes as streamingAction, and
         * isAdditionalRequire defaults to true. The Repository version takes only the id and
         * params and answers with a Content or an ApiError.
         */
        suspend fun getContentDetails(
            contentId: String,
            tag: AccountAction = AccountAction.NONE,
            params: Map<String, String>,
            isAdditionalRequire: Boolean = true,
            drmScheme: String? = null
        )

        /**
         * Not suspend and returns Unit, so the token can only be received as the String passed to
         * provider.
         */
        fun fetchDrmToken(
            mediaId: String,
            packageId: String,
            drmScemeId: String,
            availabilityId: String,
            provider: (auth: String) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        suspend fun authorizeStream(success: (success: Success) -> Unit, error: (apiError: ApiError) -> Unit)
        fun getBaseURL(): String
        fun getDrmLicenseUrl(): String
        fun getWebDeepLink(): String
        suspend fun getPlaybackDetails(
            contentid: String,
            success: (auth: DrmApiResponse) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        fun getPrefManager(): PrefManager
        suspend fun getAvailabilityList(availabilityData: AvailabilityData, isFromPlan: Boolean = false)
        suspend fun getContent(tag: Tag, params: HashMap<String, String>)
        /**
         * The lambdas come in the order error then success, the reverse of
         * Repository.getAllChannelList. A trailing lambda therefore binds to success here but to
         * error on the Repository, and named arguments keep them from being swapped.
         */
        suspend fun getAllChannelList(
            genreId: String,
            error: (apiError: ApiError) -> Unit,
            success: (contentList: ContentList) -> Unit
        )

        /**
         * Promises an EPGResponse, while Repository.getEpgChannelProgram yields a String, so the
         * conversion sits between the two layers.
         */
        suspend fun getEpgChannelProgram(
            startDate: String,
            endDate: String,
            ids: List<String>,
            success: (epgResponse: EPGResponse) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        /**
         * Takes emailMobile, which the Repository version lacks. It reports success only as a
         * Boolean and has no error lambda, whereas the Repository version reports a Success or an
         * ApiError.
         */
        suspend fun updateResetParentalControl(
            pin: String,
            emailMobile: String?,
            otp: String,
            success: (Boolean) -> Unit
        )

        /**
         * isFromSetting is nullable and defaults to false. The Repository version has no such flag
         * and answers through lambdas.
         */
        suspend fun sendOtp(otpType: String, isFromSetting: Boolean? = false)
    }

    /**
     * Methods that fetch data hand it back through lambdas rather than return values.
     * getSubscribedPlans and getAvailabilityList take suspend lambdas, so the caller can call
     * suspend functions inside them.
     */
    interface Repository : BaseRepository<Presenter> {
        /**
         * params is a single String here, while most other methods take a map. playbackType
         * defaults to null.
         */
        suspend fun loadRelated(
            tdeContentid: String,
            params: String,
            success: (ListInfo) -> Unit,
            error: (apiError: ApiError) -> Unit,
            playbackType: String? = null
        )

        /**
         * Takes only a success lambda, so no failure path is exposed.
         */
        fun getLikeDislikeCount(mediaID: String, success: (FireContent) -> Unit)
        fun updateLikeDisLike(mediaClicked: Content, choice: String)
        fun updateWatchList(mediaId: Content, remove: Boolean)
        fun getSubscriber(): Subscriber
        fun isLogin(): Boolean
        fun isSubscribedUser(): Boolean
        fun isKidsMode(): Boolean
        fun getCountry(): String
        fun currentProfile(): Profile
        fun getSubscriberCountry(): String
        fun updateWatchCompletely()
        fun isWatchCompletely(): Boolean
        fun appShareIntervalue(): Long
        fun isInAppRatingEnable(): Boolean
        fun lastReviewDate(): Date
        fun updateLastReviewDate(date: Date)
        fun fetchShareEnableStatus(): Boolean
        fun fetchOfflineEnableStatus(): Boolean
        fun downloadViaWifi(): Boolean
        suspend fun getContentDetails(
            contentId: String,
            params: Map<String, String>,
            callback: (Content) -> Unit,
            failure: (apiError: ApiError) -> Unit
        )

        fun fetchDrmToken(
            mediaId: String,
            packageId: String,
            drmScheme: String,
            availabilityId: String,
            provider: (auth: String) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        fun getProfileList(success: (result: List<Profile>) -> Unit, error: (apiError: ApiError) -> Unit)
        suspend fun getSubscribedPlans(
            page: Int,
            params: Map<String, String>,
            success: suspend (result: List<Plan>) -> Unit,
            error: suspend (apiError: ApiError) -> Unit
        )

        /**
         * The callback yields two Strings. View.updateLastPlayEpisode takes two Strings named as a
         * series id and an episode number.
         */
        fun fetchLastPlayEpisode(series_channel_id: String, callback: (stream: String, epno: String) -> Unit)
        /**
         * Takes a plain id rather than the Content the Presenter receives, and defaults packageId
         * to null in the same way.
         */
        suspend fun getContentStream(
            id: String,
            availabilityId: String,
            packageId: String? = null,
            callback: (stream: Stream) -> Unit,
            failure: (apiError: ApiError) -> Unit
        )

        suspend fun authorizeStream(success: (stream: Success) -> Unit, error: (apiError: ApiError) -> Unit)
        fun updateProfile(profile: Profile, pin: String, success: (subscriber: Subscriber) -> Unit, error: (apiError: ApiError) -> Unit)
        suspend fun verifyProfilePin(pin: String, success: (success: Success) -> Unit, error: (apiError: ApiError) -> Unit)
        fun updateSeriesBasicInformation(content: Content)
        fun getBaseURL(): String
        fun getDrmLicenseUrl(): String
        suspend fun getPlaybackDetails(
            contentid: String,
            success: (auth: DrmApiResponse) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        fun getPrefManager(): PrefManager
        fun getFireContentLiveData(content: Content): FireContentLiveData
        suspend fun getAvailabilityList(
            availabilityData: AvailabilityData,
            success: suspend (list: List<AvailabilityData>) -> Unit,
            error: suspend (apiError: ApiError) -> Unit
        )

        /**
         * tag is a String here but a Tag in Presenter.getContent.
         */
        suspend fun getContent(
            tag: String,
            params: HashMap<String, String>,
            success: (contents: List<Content>) -> Unit,
            apiError: (apiError: ApiError) -> Unit
        )

        suspend fun getAllChannelList(
            genreId: String,
            success: (contentList: ContentList) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        suspend fun getEpgChannelProgram(
            startDate: String,
            endDate: String,
            ids: List<String>,
            success: (epgResponse: String) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        fun getWebDeepLink(): String
        suspend fun updateResetParentalControl(
            pin: String,
            otp: String,
            success: (Success) -> Unit,
            error: (apiError: ApiError) -> Unit
        )

        suspend fun sendOtp(otpType: String, success: (Success) -> Unit, error: (apiError: ApiError) -> Unit)
    }
}
