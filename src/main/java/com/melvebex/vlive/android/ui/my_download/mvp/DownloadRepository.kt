/*
 * Serves the download screen's presenter by passing each request to an injected store or handler
 * and returning its result unchanged. Login state, the subscriber and profiles come from
 * AppDatabase, while the Wi-Fi setting and DRM license base come from PrefManager. Watch progress
 * comes from FirebaseContract, and DRM, stream and parental-control requests go to API handlers
 * that report through success and error callbacks. The class keeps no state beyond its
 * dependencies.
 */
package com.melvebex.vlive.android.ui.my_download.mvp

import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.Success
import com.api.model.content.Content
import com.api.model.subscriber.Profile
import com.api.request.handler.ContentApiHandler
import com.api.request.handler.DrmApiHandler
import com.api.request.handler.SubscriberApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.firebase.FirebaseContract

import javax.inject.Inject

class DownloadRepository @Inject constructor(
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase,
    private val firebaseContract: FirebaseContract,
    private val drmApiHandler: DrmApiHandler,
    private val contentApiHandler: ContentApiHandler,
    private val subscriberApiHandler: SubscriberApiHandler
) : RepositoryImpl<DownloadContract.Presenter>(), DownloadContract.Repository {

    /**
     * Reads the same stored flag as isLogin below.
     */
    fun hasLoggedIn() = appDatabase.isLoggedIn()

    fun getSubscriber() = appDatabase.getSubscriber()

    fun downloadViaWifi() = prefManager.getWifiStatus()

    override fun getWatchDuration(content: Content, listener: (Long?) -> Unit) {
        // The position arrives later through the listener, which may receive null.
        firebaseContract.isInContinueWatching(content, listener)
    }

    override fun fetchDrmToken(
        mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?,
        success: (String) -> Unit, error: (ApiError) -> Unit
    ) {
        // The fifth argument is fixed to "NO" for every request, so callers cannot change it.
        drmApiHandler.fetchDrmTokenAsync(mediaId, packageId, drmScheme, availabilityId, "NO", success, error)
    }

    /**
     * The suffix is joined with no separator, so the stored base must end with any slash it needs.
     */
    override fun getDrmLicenseUrl() = "${prefManager.drmLicenseUrl()}keetv"

    override fun isLogin() = appDatabase.isLoggedIn()

    /**
     * Results reach the caller only through the callbacks, as the handler returns nothing the
     * repository inspects.
     */
    override suspend fun authorizeStream(
        success: (Success) -> Unit,
        error: (ApiError) -> Unit
    ) = contentApiHandler.authorizeStream(success, error)

    override suspend fun verifyProfilePin(
        pin: String, success: (Success) -> Unit, error: (ApiError) -> Unit
    ) = subscriberApiHandler.verifyParentalControlPin(pin, success, error)

    override fun currentProfile(): Profile? {
        val profileId = appDatabase.getCurrentProfile()?.profileId
        // With no current profile stored, profileId is null and so is the result.
        return profileId?.let { appDatabase.getProfileById(it) }
    }

    override suspend fun sendOtp(
        otpType: String, success: (Success) -> Unit, error: (ApiError) -> Unit
    ) = subscriberApiHandler.getParentalControlOtp(otpType, success, error)

    override suspend fun updateResetParentalControl(
        pin: String, otp: String, success: (Success) -> Unit, error: (ApiError) -> Unit
    ) = subscriberApiHandler.updateResetParentalControlPin(pin, otp, success, error)

    /**
     * No jobs or listeners are held here, so cancelling has nothing to release.
     */
    override fun cancel() = Unit
}
