/*
 * Lists, creates, switches and updates profiles over ProfileService. Only getProfiles writes to
 * AppDatabase: it saves the received list and refreshes the stored subscriber's profile info from
 * the matching entry. The Call-based methods unwrap ApiResponse.data before calling back.
 */
package com.api.request.handler

import com.api.db.AppDatabase
import com.api.model.Success
import com.api.model.subscriber.Profile
import com.api.request.api.ProfileService
import com.melvebex.api.ApiError
import com.melvebex.api.ApiResponse
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Call
import retrofit2.Retrofit

@Singleton
class ProfileApiHandler @Inject constructor(retrofit: Retrofit, private val appDatabase: AppDatabase) {

    private val service = retrofit.create(ProfileService::class.java)

    fun getProfileList(success: (List<Profile>) -> Unit, error: (ApiError) -> Unit): Call<ApiResponse<List<Profile>>> =
        service.profileList().enqueueCall({ success(it.data.orEmpty().toMutableList()) }, error)

    suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) = deliver(service.profiles(), { response ->
        val profiles = response.data.orEmpty()
        appDatabase.saveProfiles(profiles)
        // Passes the first profile whose id equals the stored subscriber's profile id, or null
        // when none matches.
        appDatabase.updateSubscriberProfileInfo(profiles.firstOrNull { it.profileId == appDatabase.subscriber?.profileId })
        success(profiles)
    }, error)

    suspend fun createProfile(name: String, kidsMode: Boolean, success: suspend (Profile?) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(service.createProfile(jsonBodyOf("profileName" to name, "kidsMode" to if (kidsMode) "YES" else "NO")), { success(it.data) }, error)

    fun switchProfile(profile: Profile, pin: String?, success: (Success?) -> Unit, error: (ApiError) -> Unit): Call<ApiResponse<Success>> =
        service.switchProfile(jsonBodyOf("profileid" to profile.profileId, "pin" to pin)).enqueueCall({ success(it.data) }, error)

    fun updateProfile(profile: Profile, pin: String, success: (Profile?) -> Unit, error: (ApiError) -> Unit) {
        // jsonBodyOf leaves out any null profile fields; the pin is always sent.
        service.updateProfile(profile.profileId.toString(), jsonBodyOf("profileName" to profile.profileName, "kidsMode" to profile.kidsMode,
            "gender" to profile.gender, "pin" to pin)).enqueueCall({ success(it.data) }, error)
    }
}
