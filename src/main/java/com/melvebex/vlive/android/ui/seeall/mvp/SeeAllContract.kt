/*
 * Declares the data operations behind the see-all screen: paged content fetching,
 * continue-watching items exposed as LiveData, profile, plan and availability lookups, DRM token
 * and stream retrieval, and cached settings such as country, screens and app language. Results
 * come back through success and error callbacks rather than return values, except for the plain
 * getters and the LiveData. Presenter declares no members and serves only as the type argument for
 * BaseRepository.
 */
package com.melvebex.vlive.android.ui.seeall.mvp

import androidx.lifecycle.LiveData
import com.api.model.AvailabilityData
import com.api.model.FireContent
import com.api.model.Stream
import com.api.model.Success
import com.api.model.config.Screen
import com.api.model.content.Content
import com.api.model.content.DrmApiResponse
import com.api.model.plan.Plan
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.vlive.android.util.ProfileMode

interface SeeAllContract {

    interface Presenter

    interface Repository : BaseRepository<Presenter> {

        /**
         * This call does not suspend and takes plain callbacks, so callers can start it without a
         * coroutine, unlike getContent. The success callback receives the list together with an
         * Int.
         */
        fun fetchContent(
            endPoint: String, map: MutableMap<String, String>, page: Int,
            success: (List<Content>, Int) -> Unit, error: (ApiError) -> Unit
        )
        /**
         * Observers get each posted pair of an Int and the continue-watching list, not a single
         * result.
         */
        fun fetchContinueWatching(): LiveData<Pair<Int, List<FireContent>>>
        suspend fun getContent(
            pageNo: Int, map: java.util.HashMap<String, String>, success: (List<Content>) -> Unit, apiError: (ApiError) -> Unit
        )
        fun removeFromContinueWatching(fireContent: FireContent)
        /**
         * Only a success callback is declared, so this signature gives failures no path back to
         * the caller.
         */
        suspend fun getContentList(list: List<FireContent>, success: (List<FireContent>) -> Unit)
        fun isLoggedIn(): Boolean
        fun updateProfile(profile: Profile, pin: String?, success: (Subscriber) -> Unit, error: (ApiError) -> Unit)
        fun getProfileList(success: (List<Profile>) -> Unit, error: (ApiError) -> Unit)
        /**
         * The callbacks here suspend, so handlers may call other suspend functions directly.
         */
        suspend fun getSubscribedPlans(
            page: Int, additionalParams: Map<String, String>,
            success: suspend (List<Plan>) -> Unit, error: suspend (ApiError) -> Unit
        )
        fun getCountry(): String?
        fun profileMode(): ProfileMode
        suspend fun getAvailabilityList(
            availabilityData: AvailabilityData,
            success: suspend (MutableList<AvailabilityData>) -> Unit, error: suspend (ApiError) -> Unit
        )
        /**
         * Every id may be null, and the success callback can receive a null token.
         */
        fun fetchDrmToken(
            mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?,
            success: (String?) -> Unit, error: (ApiError) -> Unit
        )
        suspend fun getContentStream(
            contentId: String, availabilityId: String, packageId: String, success: (Stream?) -> Unit, error: (ApiError) -> Unit
        )
        fun getSubscriber(): Subscriber?
        fun isContentDownloaded(): Boolean
        fun fetchScreens(): List<Screen>?
        fun fetchAppLanguage(): String?
        suspend fun updateSeriesBasicInformation(seriesId: String)
        suspend fun getContentDetails(
            contentId: String, additionalParams: Map<String, String>, success: (Content) -> Unit, error: (ApiError) -> Unit
        )
        suspend fun authorizeStream(success: (Success) -> Unit, error: (ApiError) -> Unit)
        suspend fun getPlaybackDetails(contentid: String, success: (DrmApiResponse) -> Unit, error: (ApiError) -> Unit)
    }
}
