package com.melvebex.vlive.android.ui.main.details.mvp

import com.api.db.PrefManager
import com.api.model.AvailabilityData
import com.api.model.Stream
import com.api.model.Success
import com.api.model.content.Content
import com.api.model.content.DrmApiResponse
import com.api.model.content.Tag
import com.api.model.content.genre.ContentList
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.vlive.android.base.AvailabilityCheckMode
import com.melvebex.vlive.android.base.viewmodel.AccountAction
import com.melvebex.vlive.android.firebase.FireContentLiveData
import com.melvebex.vlive.android.ui.epg.model.EPGResponse
import java.util.Date
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DetailsPresenter @Inject constructor(
    private val repository: DetailsContract.Repository
) : PresenterImpl<DetailsContract.View>(), DetailsContract.Presenter {

    override fun attach(view: DetailsContract.View) {
        super.attach(view)
        view()?.init()
    }

    override fun detach() {
        repository.cancel()
        super.detach()
    }

    override fun fetchLastPlayEpisode(series_channel_id: String) {
        repository.fetchLastPlayEpisode(series_channel_id) { _, episodeNo ->
            view()?.updateLastPlayEpisode(series_channel_id, episodeNo)
        }
    }

    override suspend fun getContentStream(
        content: Content,
        availabilityId: String,
        packageId: String?,
        availabilityCheckMode: AvailabilityCheckMode,
        isUserPlanChange: Boolean,
        isContentDetailsApiCallRequire: Boolean
    ) {
        view()?.showProgress()
        repository.getContentStream(content.objectid.orEmpty(), availabilityId, packageId, { stream ->
            onView {
                dismissProgress()
                onContentScreamReceive(stream, availabilityId, availabilityCheckMode, content, isContentDetailsApiCallRequire)
            }
        }, { error ->
            onView {
                dismissProgress()
                onContentStreamError(error, isContentDetailsApiCallRequire)
            }
        })
    }

    override fun getFireContentLiveData(content: Content): FireContentLiveData = repository.getFireContentLiveData(content)

    override suspend fun getContentStreamDetails(
        content: Content,
        availabilityId: String,
        packageId: String?,
        availabilityCheckMode: AvailabilityCheckMode,
        isUserPlanChange: Boolean,
        isContentDetailsApiCallRequire: Boolean,
        success: (stream: Stream) -> Unit,
        error: (error: ApiError) -> Unit
    ) = repository.getContentStream(content.objectid.orEmpty(), availabilityId, packageId, success, error)

    override suspend fun getSubscribedPlans(page: Int, params: Map<String, String>, isFromPlan: Boolean) =
        repository.getSubscribedPlans(page, params, { plans ->
            onView { onReceiveSubscribedContent(plans, page, isFromPlan) }
        }, { error ->
            onView { onError(error) }
        })

    override fun getProfileList() = repository.getProfileList({ profiles ->
        view()?.onProfileListRecieve(profiles)
    }, { error ->
        view()?.onError(error)
    })

    override fun updateProfile(profile: Profile, oldPin: String) = repository.updateProfile(profile, oldPin, { subscriber ->
        view()?.onUpdateProfileSuccess(subscriber)
    }, { error ->
        view()?.onError(error)
    })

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

    override suspend fun getContentDetails(
        contentId: String,
        tag: AccountAction,
        params: Map<String, String>,
        isAdditionalRequire: Boolean,
        drmScheme: String?
    ) {
        view()?.showProgress()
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
        val loaded = content ?: return
        if (!isAdditionalRequire) return
        onView { showRelatedApiProgress() }
        repository.loadRelated(contentId, "1", { related ->
            onView {
                hideRelatedApiProgress()
                bindContent(loaded, related, tag, false)
            }
        }, {
            onView { hideRelatedApiProgress() }
        })
    }

    override fun fetchDrmToken(
        mediaId: String,
        packageId: String,
        drmScemeId: String,
        availabilityId: String,
        provider: (auth: String) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = repository.fetchDrmToken(mediaId, packageId, drmScemeId, availabilityId, provider, error)

    override suspend fun authorizeStream(success: (success: Success) -> Unit, error: (apiError: ApiError) -> Unit) =
        repository.authorizeStream(success, error)

    override fun getBaseURL(): String = repository.getBaseURL()

    override fun getDrmLicenseUrl(): String = repository.getDrmLicenseUrl()

    override fun getWebDeepLink(): String = repository.getWebDeepLink()

    override suspend fun getPlaybackDetails(
        contentid: String,
        success: (auth: DrmApiResponse) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = repository.getPlaybackDetails(contentid, success, error)

    override fun getPrefManager(): PrefManager = repository.getPrefManager()

    override suspend fun getAvailabilityList(availabilityData: AvailabilityData, isFromPlan: Boolean) =
        repository.getAvailabilityList(availabilityData, { list ->
            onView { onAvailablityReceive(list, isFromPlan) }
        }, { error ->
            onView { onError(error) }
        })

    override suspend fun getContent(tag: Tag, params: HashMap<String, String>) =
        repository.getContent(tag.id.orEmpty(), params, { contents ->
            onView { updateContentList(tag, params, contents) }
        }, { error ->
            onView { onError(error) }
        })

    override suspend fun getAllChannelList(
        genreId: String,
        error: (apiError: ApiError) -> Unit,
        success: (contentList: ContentList) -> Unit
    ) = repository.getAllChannelList(genreId, success, error)

    override suspend fun getEpgChannelProgram(
        galleryCode: String,
        galleryCode1: String,
        ID: List<String>,
        success: (epgResponse: EPGResponse) -> Unit,
        error: (apiError: ApiError) -> Unit
    ) = repository.getEpgChannelProgram(galleryCode, galleryCode1, ID, {
        success(Gson().fromJson(it, EPGResponse::class.java))
    }, error)

    override suspend fun updateResetParentalControl(pin: String, emailMobile: String?, otp: String, success: (Boolean) -> Unit) =
        repository.updateResetParentalControl(pin, otp, { success(true) }, { success(false) })

    override suspend fun sendOtp(otpType: String, isFromSetting: Boolean?) =
        repository.sendOtp(otpType, { result ->
            onView { otpResetSuccess(result, otpType) }
        }, { error ->
            onView { onError(error) }
        })

    private fun onView(block: DetailsContract.View.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { view()?.block() }
    }
}
