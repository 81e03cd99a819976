/*
 * Declares the repository operations the downloads screen uses: watch-progress lookup, DRM token
 * and licence URL for protected playback, login and current-profile checks, stream authorisation,
 * and parental-control PIN verification, OTP and reset. Presenter is an empty type that only
 * parameterises BaseRepository. Results arrive through success and error callbacks, several of
 * them from suspend functions.
 */
package com.melvebex.vlive.android.ui.my_download.mvp

import com.api.model.Success
import com.api.model.content.Content
import com.api.model.subscriber.Profile
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BaseRepository

interface DownloadContract {

    interface Presenter

    interface Repository : BaseRepository<Presenter> {

        fun getWatchDuration(content: Content, listener: (Long?) -> Unit)
        fun fetchDrmToken(
            mediaId: String?, packageId: String?, drmScheme: String?, availabilityId: String?,
            success: (String) -> Unit, error: (ApiError) -> Unit
        )
        fun getDrmLicenseUrl(): String
        fun isLogin(): Boolean
        suspend fun authorizeStream(success: (Success) -> Unit, error: (ApiError) -> Unit)
        suspend fun verifyProfilePin(pin: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        fun currentProfile(): Profile?
        suspend fun sendOtp(otpType: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
        suspend fun updateResetParentalControl(pin: String, otp: String, success: (Success) -> Unit, error: (ApiError) -> Unit)
    }
}
